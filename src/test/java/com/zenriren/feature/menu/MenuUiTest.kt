/*
 * Drives the device menu end to end under Robolectric. Each test builds an AppHarness around
 * StandInBattery objects through open, opens the menu behind the lock, and then clicks, types or
 * holds on Compose nodes while advancing the app with app.run. Results are read from the screen
 * (texts, toggle states, toasts) and from the battery objects themselves (isConnected,
 * connectCount, commands). The helpers poll in fixed steps instead of waiting for idle, so their
 * step counts bound how long a test can wait. Every test must call open first, because stop in
 * @After reads the lateinit app.
 */
package com.zenriren.feature.menu

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.zenriren.AppHarness
import com.zenriren.R
import com.zenriren.battery.bely.BelyResponseType
import com.zenriren.stubs.battery.BelyStandIn
import com.zenriren.stubs.battery.StandInBattery
import com.zenriren.stubs.battery.ZenriRenStandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The device menu's jobs, driven through MainActivity behind the lock with stand-in batteries. */
@RunWith(RobolectricTestRunner::class)
class MenuUiTest {
    /**
     * An empty rule hosts no content of its own; AppHarness receives it and launches MainActivity,
     * and the rule only supplies node finders and input.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * JUnit makes a new instance per test, so this battery's state (commands, connectCount, link)
     * never carries over between tests.
     */
    private val bely = BelyStandIn()
    private lateinit var app: AppHarness

    companion object {
        /**
         * Runs once before the class's first test, paired with shutDown after its last.
         */
        @BeforeClass @JvmStatic fun serve() = AppHarness.serve()
        @AfterClass @JvmStatic fun shutDown() = AppHarness.shutDown()
    }

    @After fun stop() = app.stop()

    @Test
    fun listShowsTheBatteryWithMacAutoConnectRssiAndConnectUnderAvailable() {
        open(bely)
        val rows = listOf(string(R.string.menu_available_devices), bely.name, bely.macAddress,
            string(R.string.menu_auto_connect), string(R.string.all_connect))
        // Filtering keeps the screen's order, so this asserts that all five texts are present and
        // that they appear in this order; a text shown twice would lengthen the list and fail too.
        assertEquals(rows, app.screenTexts().filter { it in rows })
        // Matches a whole node text made of digits and a percent sign, such as "72%".
        assertTrue(app.screenTexts().any { it.matches(Regex("\\d+%")) })
    }

    @Test
    fun searchFiltersTrimmedOnNameOrMacAndTheClearIconShowsAll() {
        open(bely)
        // onNode needs exactly one match, so the search box must be the only editable field on
        // screen at this point.
        val search = compose.onNode(hasSetTextAction())
        // After trimming, "20:00:02" is neither in the default name nor in the default MAC, which
        // ends in 20:00:01, so the row must disappear.
        search.performTextInput(" 20:00:02 ")
        app.run(500)
        assertFalse(shows(bely.name))
        // Replacement rather than input, so the earlier query does not stay in front; "sx100-b12"
        // matches the default name "SX100-B12" only if case is ignored.
        search.performTextReplacement(" sx100-b12 ")
        app.run(500)
        assertTrue(shows(bely.name))
        compose.onNodeWithContentDescription("clear search").performClick()
        app.run(500)
        assertTrue(shows(bely.name))
        // Once the query is cleared, the clear icon itself leaves the tree.
        assertTrue(compose.onAllNodes(hasContentDescription("clear search")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun connectShowsStopThenDisconnectAndATapDisconnects() {
        open(bely)
        button(R.string.all_connect).performClick()
        assertTrue(runUntilButton(R.string.all_disconnect))
        assertTrue(bely.isConnected)
        button(R.string.all_disconnect).performClick()
        // The message carries the screen texts, the link state and the received commands, to show
        // why the button never returned to Connect.
        assertTrue("${app.screenTexts()} ${bely.isConnected} ${bely.commands}", runUntilButton(R.string.all_connect))
        assertFalse(bely.isConnected)
    }

    @Test
    fun stopCancelsTheConnect() {
        open(bely)
        // With the battery stopped, the connect attempt cannot finish, so the button stays on Stop
        // long enough to be pressed.
        bely.stop()
        button(R.string.all_connect).performClick()
        assertTrue(runUntilButton(R.string.all_stop))
        button(R.string.all_stop).performClick()
        // Restarting the battery and running three seconds checks that the cancelled attempt does
        // not resume once the battery can be reached again.
        bely.start()
        app.run(3_000)
        assertTrue(runUntilButton(R.string.all_connect))
        assertEquals(0, bely.connectCount)
    }

    @Test
    fun holdingDisconnectThreeSecondsSendsTheBatteryToSleep() {
        open(bely)
        button(R.string.all_connect).performClick()
        assertTrue(runUntilButton(R.string.all_disconnect))
        val slept = string(R.string.enter_sleep_mode, bely.name)
        // The app drops a request that meets the poll's RSSI read on the busy Bluetooth queue; the
        // failure toast then shows, and the user holds again.
        for (attempt in 1..3) {
            // Checked before each hold, so a toast that already reads as success ends the loop;
            // each holdDisconnect resets the toasts, so only the latest attempt's toast is read.
            if (ShadowToast.getTextOfLatestToast() == slept) break
            holdDisconnect(7_000)
        }
        assertEquals(slept, ShadowToast.getTextOfLatestToast())
        // BelyStandIn logs every command frame it parses, and it drops the link after replying to
        // SLEEP_MODE, so both checks follow from a sleep request that arrived.
        assertTrue(BelyResponseType.SLEEP_MODE in bely.commands)
        assertFalse(bely.isConnected)
    }

    @Test
    fun holdingDisconnectOnAZenriRenBatteryShowsTheFailureToastAndKeepsItConnected() {
        val uncaught = mutableListOf<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Records exceptions thrown on any thread without a handler of its own, so a background
        // crash fails the check on uncaught instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val zenriren = ZenriRenStandIn("ZenriRen-Garage", "C4:DE:E2:33:44:55")
            open(zenriren)
            button(R.string.all_connect).performClick()
            assertTrue(runUntilButton(R.string.all_disconnect))
            holdDisconnect(3_500)
            assertEquals(string(R.string.enter_sleep_mode_fail, zenriren.name), ShadowToast.getTextOfLatestToast())
            assertTrue(zenriren.isConnected)
            assertEquals(emptyList<Throwable>(), uncaught)
        } finally {
            // Restores the earlier handler even when an assertion fails, so later tests in the
            // same JVM keep it.
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test
    fun autoConnectConnectsAndReconnectsWhenTheBatteryIsSeenAgain() {
        open(bely)
        // The switch starts off; turning it on must connect without the Connect button being
        // pressed.
        autoConnectSwitch().assertIsOff().performClick()
        assertTrue(runUntilButton(R.string.all_disconnect))
        autoConnectSwitch().assertIsOn()
        bely.dropLink()
        app.run(1_000)
        assertTrue(runUntilButton(R.string.all_disconnect))
        // Two connects: the first after the switch was turned on and one more after the dropped
        // link.
        assertEquals(2, bely.connectCount)
    }

    @Test
    fun renameShowsTheNameAndABlankNameRestoresTheAdvertisedOne() {
        open(bely)
        rename("Boat")
        assertTrue(app.runUntilShown("Boat"))
        // Two spaces count as a blank name, which must bring back the advertised name rather than
        // show the spaces.
        rename("  ")
        assertTrue(app.runUntilShown(bely.name))
        assertFalse(shows("Boat"))
        compose.onNodeWithContentDescription("edit name icon").performClick()
        compose.onNodeWithText(string(R.string.all_cancel)).performClick()
        // Cancel must close the rename dialog without saving, leaving no dialog node in the tree.
        assertTrue(compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun updateBannerShowsForOldFirmwareAndOpenShowsThePopup() {
        val sx150 = BelyStandIn("SX150-B12") // a model the stand-in catalogue has firmware 1.5 for
        open(sx150)
        button(R.string.all_connect).performClick()
        assertTrue(app.runUntilShown(string(R.string.menu_update_available)))
        compose.onNodeWithText(string(R.string.all_open)).performClick()
        assertTrue(app.runUntilShown(string(R.string.ota_update_new_version_header)))
    }

    @Test
    fun themeSwitchFlipsTheThemeAndCloseClosesTheMenu() {
        open(bely)
        val themeSwitch = compose.onNode(isToggleable() and hasContentDescription("ic_light_mode"))
        // Reads ToggleableState before the click; the test checks only that it changes, so it
        // passes whichever theme was active.
        val wasLight = themeSwitch.fetchSemanticsNode().config[SemanticsProperties.ToggleableState]
        themeSwitch.performClick()
        assertNotEquals(wasLight, themeSwitch.fetchSemanticsNode().config[SemanticsProperties.ToggleableState])
        compose.onNodeWithTag("Close Menu").performClick()
        app.run(1_000)
        // The Close Menu node must stay in the tree after the menu closes, since this assertion
        // needs to find it.
        compose.onNodeWithTag("Close Menu").assertIsNotDisplayed()
    }

    private fun open(vararg batteries: StandInBattery) {
        // start must come before behindLock; the harness comes from the AppHarness calls, so each
        // call to open replaces app.
        app = AppHarness(compose, batteries.toList()).start().behindLock()
        compose.onNodeWithTag("Open Menu").performClick()
        // check throws IllegalStateException naming the battery and listing the screen texts if
        // its MAC never appears.
        batteries.forEach { check(app.runUntilShown(it.macAddress)) { "${it.name} never listed: ${app.screenTexts()}" } }
    }

    /** Holds Disconnect for [millis], releases it, then waits for the toast that answers. */
    private fun holdDisconnect(millis: Long) {
        // Clears earlier toasts so the wait below and the caller's check see only the toast this
        // hold produced.
        ShadowToast.reset()
        // Only a down event is sent here, so the press stays held while app.run advances time.
        button(R.string.all_disconnect).performTouchInput { down(center) }
        app.run(millis)
        // The release goes through the Menu List node rather than the button, since after a hold
        // the button may no longer read Disconnect.
        compose.onNodeWithTag("Menu List", useUnmergedTree = true).performTouchInput { up() }
        // Waits up to 50 × 100 ms for a toast; once one has shown, the remaining rounds run
        // nothing.
        for (wait in 1..50) if (ShadowToast.shownToastCount() == 0) app.run(100)
    }

    private fun rename(name: String) {
        compose.onNodeWithContentDescription("edit name icon").performClick()
        // The ancestor filter picks the dialog's field rather than the menu's search box, which
        // also accepts text.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(name)
        compose.onNodeWithText(string(R.string.all_save)).performClick()
        app.run(1_000)
    }

    /**
     * Confined to the Menu List, so only the auto-connect switch matches and the theme switch does
     * not; onNode fails if more than one toggleable is ever found there.
     */
    private fun autoConnectSwitch() = compose.onNode(isToggleable() and hasAnyAncestor(hasTestTag("Menu List")), useUnmergedTree = true)

    /**
     * onNodeWithText fails unless exactly one node has this text in the unmerged tree.
     */
    private fun button(id: Int): SemanticsNodeInteraction = compose.onNodeWithText(string(id), useUnmergedTree = true)

    /**
     * Checks before each run, so it returns at once if the button already shows; otherwise it
     * gives up after 50 × 200 ms of app time.
     */
    private fun runUntilButton(id: Int): Boolean {
        repeat(50) {
            if (compose.onAllNodesWithText(string(id), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return true
            app.run(200)
        }
        return false
    }

    /**
     * Unlike an assertion, returns false instead of throwing when nothing matches, so it can check
     * for absence.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Formats the string with args, as with enter_sleep_mode and the battery's name.
     */
    private fun string(id: Int, vararg args: Any) = RuntimeEnvironment.getApplication().getString(id, *args)
}
