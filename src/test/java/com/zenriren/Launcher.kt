package com.zenriren

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.zenriren.stubs.battery.BelyStandIn
import com.zenriren.stubs.battery.ZenriRenStandIn
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): runs the program under Robolectric with the stand-in server and
 * two stand-in batteries (one Bely, one ZenriRen) advertising, lets it run for some seconds, prints
 * the text the screen shows and saves a screenshot as target/screen.png. Not a test: surefire runs
 * it only when asked with -Dtest=Launcher.
 *
 * Settings (system properties): launcher.seconds (default 8); launcher.qualifiers, a Robolectric
 * device such as "w411dp-h891dp-port" (default) or "w1280dp-h800dp-land"; launcher.behindLock=true
 * begins behind the lock, as the tests of the main route do; launcher.tap=Connect,Connect,desc:close menu
 * taps those texts (or content descriptions) in turn, two seconds apart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    companion object {
        @BeforeClass @JvmStatic fun serve() = AppHarness.serve()
        @AfterClass @JvmStatic fun shutDown() = AppHarness.shutDown()
    }

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        RuntimeEnvironment.setQualifiers(System.getProperty("launcher.qualifiers", "w411dp-h891dp-port"))
        val harness = AppHarness(compose, listOf(BelyStandIn(), ZenriRenStandIn())).start()
        if (System.getProperty("launcher.behindLock") == "true") harness.behindLock()
        // Taps as a user would: each entry is a text on screen, or desc:<content description>.
        System.getProperty("launcher.tap")?.split(",")?.forEach { target ->
            harness.run(2_000)
            val matcher = if (target.startsWith("desc:")) hasContentDescription(target.removePrefix("desc:")) else hasText(target)
            compose.onAllNodes(matcher, useUnmergedTree = true).onFirst().performClick()
        }
        harness.run(System.getProperty("launcher.seconds", "8").toLong() * 1000)
        println("---- screen text ----")
        harness.screenTexts().forEach { println(it) }
        val file = File(System.getProperty("launcher.out", "target/screen.png"))
        file.parentFile.mkdirs()
        harness.scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("---- screenshot: ${file.absolutePath} ----")
        harness.stop()
    }
}
