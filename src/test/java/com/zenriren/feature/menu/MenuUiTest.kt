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
import androidx.compose.ui.test.hasText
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
import org.junit.After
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
    @get:Rule val compose = createEmptyComposeRule()
    private val bely = BelyStandIn()
    private val bely2 = BelyStandIn("SX100-B2", "A4:C1:38:20:00:02")
    private lateinit var app: AppHarness

    @After fun stop() = app.stop()

    @Test
    fun listShowsEachBatteryWithMacRssiAndConnectUnderAvailableSortedByName() {
        open(bely, bely2)
        val shown = app.screenTexts()
        val rows = listOf(string(R.string.menu_available_devices), bely2.name, bely2.macAddress, bely.name, bely.macAddress)
        assertEquals(rows, shown.filter { it in rows })
        assertEquals(2, shown.count { it == string(R.string.all_connect) })
        assertEquals(2, shown.count { it.endsWith("%") })
    }

    @Test
    fun searchFiltersTrimmedOnMacAndTheClearIconShowsAll() {
        open(bely, bely2)
        compose.onNode(hasSetTextAction() and hasText(string(R.string.all_search))).performTextInput(" 20:00:02 ")
        app.run(500)
        assertFalse(shows(bely.name))
        assertTrue(shows(bely2.name))
        compose.onNodeWithContentDescription("clear search").performClick()
        app.run(500)
        assertTrue(shows(bely.name) && shows(bely2.name))
        assertTrue(compose.onAllNodes(hasContentDescription("clear search")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun connectShowsStopThenDisconnectAndATapDisconnects() {
        open(bely)
        button(R.string.all_connect).performClick()
        assertTrue(runUntilButton(R.string.all_disconnect))
        assertTrue(bely.isConnected)
        button(R.string.all_disconnect).performClick()
        assertTrue("${app.screenTexts()} ${bely.isConnected} ${bely.commands}", runUntilButton(R.string.all_connect))
        assertFalse(bely.isConnected)
    }

    @Test
    fun stopCancelsTheConnect() {
        open(bely)
        bely.stop()
        button(R.string.all_connect).performClick()
        assertTrue(runUntilButton(R.string.all_stop))
        button(R.string.all_stop).performClick()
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
        button(R.string.all_disconnect).performTouchInput { down(center) }
        app.run(3_200)
        button(R.string.all_disconnect).performTouchInput { up() }
        assertTrue(runUntilButton(R.string.all_connect))
        assertTrue(BelyResponseType.SLEEP_MODE in bely.commands)
        assertEquals(string(R.string.enter_sleep_mode, bely.name), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun autoConnectConnectsAndReconnectsWhenTheBatteryIsSeenAgain() {
        open(bely)
        autoConnectSwitch().assertIsOff().performClick()
        assertTrue(runUntilButton(R.string.all_disconnect))
        autoConnectSwitch().assertIsOn()
        bely.dropLink()
        app.run(1_000)
        assertTrue(runUntilButton(R.string.all_disconnect))
        assertEquals(2, bely.connectCount)
    }

    @Test
    fun renameShowsTheNameAndABlankNameRestoresTheAdvertisedOne() {
        open(bely)
        rename("Boat")
        assertTrue(app.runUntilShown("Boat"))
        rename("  ")
        assertTrue(app.runUntilShown(bely.name))
        assertFalse(shows("Boat"))
        compose.onNodeWithContentDescription("edit name icon").performClick()
        compose.onNodeWithText(string(R.string.all_cancel)).performClick()
        assertTrue(compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun updateBannerShowsForOldFirmwareAndOpenShowsThePopup() {
        open(bely)
        button(R.string.all_connect).performClick()
        assertTrue(app.runUntilShown(string(R.string.menu_update_available)))
        compose.onNodeWithText(string(R.string.all_open)).performClick()
        app.run(1_000)
        assertTrue(shows("1.5"))
    }

    @Test
    fun themeSwitchFlipsTheThemeAndCloseClosesTheMenu() {
        open(bely)
        val themeSwitch = compose.onNode(isToggleable() and hasContentDescription("ic_light_mode"))
        val wasLight = themeSwitch.fetchSemanticsNode().config[SemanticsProperties.ToggleableState]
        themeSwitch.performClick()
        assertNotEquals(wasLight, themeSwitch.fetchSemanticsNode().config[SemanticsProperties.ToggleableState])
        compose.onNodeWithTag("Close Menu").performClick()
        app.run(1_000)
        compose.onNodeWithTag("Close Menu").assertIsNotDisplayed()
    }

    private fun open(vararg batteries: StandInBattery) {
        app = AppHarness(compose, batteries.toList()).start().behindLock()
        compose.onNodeWithTag("Open Menu").performClick()
        batteries.forEach { check(app.runUntilShown(it.macAddress)) { "${it.name} never listed: ${app.screenTexts()}" } }
    }

    private fun rename(name: String) {
        compose.onNodeWithContentDescription("edit name icon").performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(name)
        compose.onNodeWithText(string(R.string.all_save)).performClick()
        app.run(1_000)
    }

    private fun autoConnectSwitch() = compose.onNode(isToggleable() and hasAnyAncestor(hasTestTag("Menu List")), useUnmergedTree = true)

    private fun button(id: Int): SemanticsNodeInteraction = compose.onNodeWithText(string(id), useUnmergedTree = true)

    private fun runUntilButton(id: Int): Boolean {
        repeat(50) {
            if (compose.onAllNodesWithText(string(id), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return true
            app.run(200)
        }
        return false
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun string(id: Int, vararg args: Any) = RuntimeEnvironment.getApplication().getString(id, *args)
}
