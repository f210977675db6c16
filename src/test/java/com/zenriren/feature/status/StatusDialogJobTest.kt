package com.zenriren.feature.status

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zenriren.AppHarness
import com.zenriren.di.DatasourceModule
import com.zenriren.stubs.battery.ZenriRenStandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The status dialog through MainActivity, behind the lock, with a stand-in ZenriRen battery that the
 * app connects to by itself: a home status row opens the battery's flags, and OK closes them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port")
class StatusDialogJobTest {
    companion object {
        @BeforeClass @JvmStatic fun serve() = AppHarness.serve()
        @AfterClass @JvmStatic fun shutDown() = AppHarness.shutDown()
    }

    @get:Rule val compose = createEmptyComposeRule()

    private val battery = ZenriRenStandIn().apply { status = 0x1000 or 0x0004 }
    private var harness: AppHarness? = null

    @After
    fun tearDown() {
        harness?.stop()
    }

    @Test
    fun statusRowOpensTheBatteryFlags() {
        DatasourceModule.provideDeviceLocalSource(RuntimeEnvironment.getApplication())
            .addAutoConnectedDeviceAddress(battery.macAddress)
        val harness = AppHarness(compose, listOf(battery)).start().behindLock().also { harness = it }
        check(harness.runUntilShown("Overvoltage protection")) { harness.screenTexts().toString() }

        compose.onNodeWithText("Overvoltage protection").performClick()
        assertTrue(harness.runUntilShown("Detailed status"))
        val texts = harness.screenTexts()
        // 16 flags, the FET ones worded by their state: discharging FET on, charging FET off.
        for (text in listOf("Discharging enabled", "Charging disabled", "Short-circuit protection", "Charging high temperature")) {
            assertTrue("$text in $texts", text in texts)
        }
        assertTrue(texts.count { it == "Overvoltage protection" } == 2)

        compose.onNodeWithText("OK").performClick()
        harness.run(1_000)
        assertFalse("Detailed status" in harness.screenTexts())
    }
}
