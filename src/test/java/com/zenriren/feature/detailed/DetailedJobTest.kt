/*
 * Drives the app through AppHarness: the class serves once for all its tests, and each test marks
 * both batteries for auto-connect, starts the harness behind the lock, and waits for the home
 * total before opening the details. The screen is checked only through the texts that
 * harness.screenTexts() returns and the waits that runUntilShown allows.
 */
package com.zenriren.feature.detailed

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.zenriren.AppHarness
import com.zenriren.di.DatasourceModule
import com.zenriren.stubs.battery.BelyStandIn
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
 * The detailed page through MainActivity on a phone in portrait, behind the lock, with two stand-in
 * batteries that the app connects to by itself: the home badge opens one card per battery, and back
 * returns home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port")
class DetailedJobTest {
    companion object {
        /**
         * Serving once per class, not per test, keeps the same server running for every test in
         * the class.
         */
        @BeforeClass @JvmStatic fun serve() = AppHarness.serve()
        @AfterClass @JvmStatic fun shutDown() = AppHarness.shutDown()
    }

    @get:Rule val compose = createEmptyComposeRule()

    private val batteries = listOf(ZenriRenStandIn(), BelyStandIn())
    /**
     * Null until a test starts the harness, so tearDown stops only a harness that really started.
     */
    private var harness: AppHarness? = null

    @After
    fun tearDown() {
        harness?.stop()
    }

    @Test
    fun badgeOpensOneCardPerBatteryAndBackReturnsHome() {
        val local = DatasourceModule.provideDeviceLocalSource(RuntimeEnvironment.getApplication())
        // The addresses must be stored before start, so the app connects to both batteries by
        // itself.
        batteries.forEach { local.addAutoConnectedDeviceAddress(it.macAddress) }
        val harness = AppHarness(compose, batteries).start().behindLock().also { harness = it }
        // Home sums both batteries' currents (-12.5 A and -5.5 A).
        check(harness.runUntilShown("-18.0A")) { harness.screenTexts().toString() }

        compose.onNodeWithTag("Open Details").performClick()
        // Each card shows the display name followed by the advertised name in parentheses, and
        // here the two are the same.
        assertTrue(harness.runUntilShown("SX100-B12(SX100-B12)"))
        assertTrue(harness.runUntilShown("ZenriRen-12100(ZenriRen-12100)"))
        val texts = harness.screenTexts()
        // Each card shows its own battery's current, not the -18.0 A sum shown at home.
        assertTrue("-5.5A and -12.5A in $texts", "-5.5A" in texts && "-12.5A" in texts)

        // Back goes through the activity's OnBackPressedDispatcher, as the system back button
        // would.
        harness.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        harness.run(2_000)
        // No text ends in "(ZenriRen-12100)", so no detail card is left on screen.
        assertFalse(harness.screenTexts().any { it.endsWith("(ZenriRen-12100)") })
        assertTrue("Total capacity" in harness.screenTexts())
    }
}
