/*
 * Runs home-screen jobs on the running app through AppHarness, serving once per class. Every test
 * starts through start(), which marks the battery for auto-connect and waits until its current is
 * shown, so each later click acts on a home screen that already shows data. tearDown stops
 * whatever harness a test started.
 */
package com.zenriren.feature.home

import android.os.Environment
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.zenriren.AppHarness
import com.zenriren.di.DatasourceModule
import com.zenriren.stubs.battery.ZenriRenStandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The home screen's jobs through MainActivity on a phone in portrait, behind the lock, with a
 * stand-in ZenriRen battery that the app connects to by itself (it was connected before).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port")
class HomeJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun serve() = AppHarness.serve()
        @AfterClass @JvmStatic fun shutDown() = AppHarness.shutDown()
    }

    @get:Rule val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val battery = ZenriRenStandIn()
    private var harness: AppHarness? = null

    /**
     * Stores the address before start so the app reconnects on its own, then fails fast with the
     * shown texts if "-12.5A" never appears.
     */
    private fun start(): AppHarness {
        DatasourceModule.provideDeviceLocalSource(app).addAutoConnectedDeviceAddress(battery.macAddress)
        val started = AppHarness(compose, listOf(battery)).start().behindLock()
        harness = started
        check(started.runUntilShown("-12.5A")) { "no battery data in ${started.screenTexts()}" }
        return started
    }

    @After
    fun tearDown() {
        harness?.stop()
    }

    @Test
    fun summaryShowsTheBatteryState() {
        val texts = start().screenTexts()
        // Cells 3.300..3.303 V, 12.5 A discharging, 65 - 40 degrees, 85 % of 100 Ah, 12 cycles.
        for (text in listOf("13.21V", "-12.5A", "25°C", "100.0Ah", "85.0Ah", "6h 48m", "85%", "ZenriRen-12100", "Discharging", "12")) {
            assertTrue("$text in $texts", text in texts)
        }
        // All four cells, 3.300 to 3.303 V, round to the same text, so it appears four times.
        assertEquals(4, texts.count { it == "3.30V" })
    }

    @Test
    fun capacityTapSwitchesBetweenAmpereAndWattFigures() {
        val harness = start()
        compose.onNodeWithText("Total capacity").performClick()
        // Watt figures are 100 Ah × 12.8 = 1280 Wh, and 13.21 V × -12.5 A = -165.125 W, shown as
        // -165W.
        assertTrue(harness.runUntilShown("1280Wh"))
        assertTrue("-165W" in harness.screenTexts())
        compose.onNodeWithText("Total capacity").performClick()
        // A second tap switches back to the amp-hour figures.
        assertTrue(harness.runUntilShown("100.0Ah"))
    }

    @Test
    fun firstTapOnCurrentShowsTheTipsOnce() {
        val harness = start()
        compose.onNodeWithText("Current").performClick()
        assertTrue(harness.runUntilShown("Tap the charge to switch"))
        compose.onNodeWithText("Got it").performClick()
        // Gives the dialog time to close before the next tap.
        harness.run(1_000)
        compose.onNodeWithText("Power").performClick()
        assertTrue(harness.runUntilShown("-12.5A"))
        // The tips do not come back on a second tap, and the stored flag below records that they
        // were read.
        assertFalse(harness.screenTexts().any { it.startsWith("Tap the charge") })
        assertTrue(DatasourceModule.provideDeviceLocalSource(app).isUserReadTips())
    }

    @Test
    fun longPressOnTheChargeRingLogsToAFile() {
        val harness = start()
        compose.onNodeWithText("85%").performTouchInput { longClick() }
        harness.run(1_000)
        assertEquals("Logging started", ShadowToast.getTextOfLatestToast())
        // The 2 s between the two long presses leave the logger running before it is stopped.
        harness.run(2_000)
        compose.onNodeWithText("85%").performTouchInput { longClick() }
        harness.run(1_000)
        assertEquals("Logging has stopped", ShadowToast.getTextOfLatestToast())
        val logs = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.listFiles()!!.filter { it.name.startsWith("Zenriren_") }
        // The start and stop pair leaves exactly one "Zenriren_" file in the app's documents
        // directory.
        assertEquals(1, logs.size)
    }
}
