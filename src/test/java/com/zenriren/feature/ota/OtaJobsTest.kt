/*
 * Runs the firmware update flow through MainActivity and its update popup. start stores the
 * battery's MAC for auto-connect and then starts the harness behind the lock, after which the app
 * connects and shows the popup by itself. openOtaScreen walks the popup and confirmation, takes
 * the service intent the app started, and builds OtaUpdateService from it by hand, since
 * Robolectric records started services without running them. Tests then advance time with
 * harness.run and check screen texts, toasts, recorded activity and service intents, and the
 * battery's firmware, address and link.
 */
package com.zenriren.feature.ota

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zenriren.AppHarness
import com.zenriren.R
import com.zenriren.di.DatasourceModule
import com.zenriren.feature.ota.update.service.OtaUpdateService
import com.zenriren.feature.ota.update.state.OtaUpdateState
import com.zenriren.stubs.battery.BelyStandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The firmware jobs from MainActivity, behind the lock, with the stand-in server (its catalogue
 * offers SX150-B1..B49 firmware 1.5) and a stand-in Bely battery SX150-B12 on firmware 1.4 that the
 * app remembers for auto-connect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port")
class OtaJobsTest {
    companion object {
        /**
         * Runs once before this class's first test, with shutDown after its last.
         */
        @BeforeClass @JvmStatic fun serve() = AppHarness.serve()
        @AfterClass @JvmStatic fun shutDown() = AppHarness.shutDown()
    }

    /**
     * The popup's state is set on the app's IO threads. With the rule's default dispatcher, the
     * screen's collector then runs on that IO thread, and the popup at times never recomposes; a
     * StandardTestDispatcher runs it on the main thread, as Android does.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())
    /**
     * Used both to resolve strings and as the target of shadowOf for recorded intents and toasts.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val battery = BelyStandIn("SX150-B12")
    /**
     * Built at field setup with the compose rule, but nothing starts until start() is called.
     */
    private val harness = AppHarness(compose, listOf(battery))

    private fun text(id: Int) = app.getString(id)

    /**
     * Polls for up to 20 seconds of app time by default; check throws IllegalStateException
     * listing the screen texts on a timeout.
     */
    private fun waitFor(id: Int, millis: Long = 20_000) =
        check(harness.runUntilShown(text(id), millis)) { harness.screenTexts().toString() }

    private fun click(id: Int) {
        // Fails unless exactly one node shows this text.
        compose.onNodeWithText(text(id)).performClick()
        harness.run(500)
    }

    private fun start() {
        // Stored before the harness starts, so the app finds the address on its first launch and
        // connects without a tap.
        DatasourceModule.provideDeviceLocalSource(app).addAutoConnectedDeviceAddress(battery.macAddress)
        harness.start().behindLock()
    }

    /** Popup, Update, confirm; then starts the service the OTA screen asked for, as Android does. */
    private fun openOtaScreen(beforeService: () -> Unit = {}): ServiceController<OtaUpdateService> {
        start()
        waitFor(R.string.ota_update_new_version_header)
        click(R.string.ota_update_update)
        // The confirmation also shows an Update label, so onLast picks that later node instead of
        // the popup's own button.
        compose.onAllNodesWithText(text(R.string.ota_update_update)).onLast().performClick()
        waitFor(R.string.ota_update_preparing_battery_state)
        // Polls up to 100 × 200 ms for a recorded service start; firstNotNullOf throws
        // NoSuchElementException if none arrives.
        val intent = (1..100).firstNotNullOf { harness.run(200); shadowOf(app).nextStartedService }
        assertEquals(OtaUpdateService::class.java.name, intent.component!!.className)
        // Runs after the intent is caught but before the service exists, so a test can change the
        // battery first.
        beforeService()
        // The controller is returned so a test can reach the service or destroy it mid-update.
        return Robolectric.buildService(OtaUpdateService::class.java, intent).create().startCommand(0, 1)
    }

    @After
    fun tearDown() = harness.stop()

    @Test
    fun popupListsTheBatteryAndClosesWithX() {
        start()
        waitFor(R.string.ota_update_new_version_header)
        // "v1.5" and the change log are read from the catalogue, and the name from the connected
        // battery.
        assertTrue(harness.screenTexts().containsAll(
            listOf("SX150-B12", "v1.5", "Better cell balancing at low temperature.", text(R.string.ota_update_update))
        ))

        compose.onNodeWithContentDescription("ic_close_menu").performClick()
        harness.run(1_000)
        assertFalse(harness.screenTexts().contains(text(R.string.ota_update_new_version_header)))
    }

    @Test
    fun revokedFirmwareOffersCallAndEmail() {
        battery.firmware = "1.3"
        // With firmware 1.3 on this older module, the popup shows the revoked-version header
        // instead of an update.
        battery.bluetoothModule = "JDY_20231218"
        start()
        waitFor(R.string.ota_update_issued_version_header)

        click(R.string.ota_update_call)
        assertEquals(text(R.string.ota_can_t_open_phone_dial), ShadowToast.getTextOfLatestToast())
        // With this set, Robolectric throws ActivityNotFoundException for an intent that no
        // activity resolves, so the app must answer with the failure toast.
        shadowOf(app).checkActivities(true)  // as on a phone with no mail app
        click(R.string.ota_update_send_email)
        assertEquals(text(R.string.ota_can_t_open_email_app), ShadowToast.getTextOfLatestToast())

        shadowOf(app).checkActivities(false)
        harness.run(1_000)  // the button takes one tap a second
        click(R.string.ota_update_send_email)
        val email = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, email.action)
        // The recipient is the support address string from resources, given as a one-element
        // array.
        assertArrayEquals(arrayOf(text(R.string.tech_support_email)), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun updateRunsToSuccessAndTheBatteryReportsTheNewVersion() {
        // Address 0 passes the address check, so the update runs straight through.
        battery.address = 0
        openOtaScreen()
        waitFor(R.string.ota_update_success, 60_000)
        // BelyStandIn takes its new version from the received image's first line, so 1.5 proves
        // that the whole image arrived.
        assertEquals("1.5", battery.firmware)
        assertTrue(harness.screenTexts().contains("v1.5"))

        click(R.string.all_done)
        // Done must stop the service, which Robolectric records as the next stopped service.
        assertEquals(OtaUpdateService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun errorShowsDetailsAndTryAgainUpdates() {
        openOtaScreen()  // the stand-in still has its factory address 1, which the check refuses
        waitFor(R.string.ota_update_error_invalid_address)
        click(R.string.all_press_for_details)
        waitFor(R.string.ota_update_error_info_text)
        click(R.string.all_got_it)

        click(R.string.all_try_again)  // restarts the BMS and sets the address to 0 first
        waitFor(R.string.ota_update_success, 60_000)
        // The retry ends on the catalogue version, as in the direct run.
        assertEquals("1.5", battery.firmware)
    }

    @Test
    fun serviceEndedDuringTheResetWaitStopsWithoutAnError() {
        val service = openOtaScreen()
        waitFor(R.string.ota_update_error_invalid_address)
        click(R.string.all_try_again)
        waitFor(R.string.ota_update_resetting_state)

        // Taken before destroy, so the manager's state can still be read afterward.
        val manager = service.get().otaUpdateManager
        service.destroy()
        harness.run(2_000)
        // Ending the service must leave the state at ResetToRestart rather than move it on to an
        // error.
        assertTrue(manager.stateFlow.value is OtaUpdateState.Checking.ResetToRestart)
    }

    @Test
    fun batteryGoneBeforeTheCheckIsReportedAsNotConnected() {
        // Stops the battery and lets a second pass before the service is created, so the first
        // check finds no battery.
        openOtaScreen(beforeService = { battery.stop(); harness.run(1_000) })
        waitFor(R.string.ota_update_error_battery_not_connected)
        harness.run(1_000)
        // The not-connected error must not be followed by the invalid-address error a second
        // later.
        assertFalse(harness.screenTexts().contains(text(R.string.ota_update_error_invalid_address)))
    }

    @Test
    fun stopDialogDisconnectsAndStopsTheService() {
        openOtaScreen()
        waitFor(R.string.ota_update_error_invalid_address)
        compose.onNodeWithContentDescription("home menu icon").performClick()
        waitFor(R.string.ota_confirm_cancel)

        click(R.string.ota_update_yes_stop)
        harness.run(2_000)
        assertEquals(OtaUpdateService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(battery.isConnected)
        // Stopping must also leave the preparation screen, not only end the service and the link.
        assertFalse(harness.screenTexts().contains(text(R.string.ota_update_preparing_battery_state)))
    }
}
