package com.zenriren

import android.Manifest
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The start issue's jobs, through MainActivity as the app joins it. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun serve() = AppHarness.serve()
        @AfterClass @JvmStatic fun shutDown() = AppHarness.shutDown()
    }

    /**
     * The rule is empty because the harness launches the activity itself through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Screen texts are looked up through the resources, so the assertions follow whatever the
     * string table holds.
     */
    private fun text(id: Int) = app.getString(id)

    @Test
    fun startChecksCatalogueAndLockThenLockScreenCloseEndsTheApp() {
        val harness = AppHarness(compose).start()
        assertTrue(harness.runUntilShown(text(R.string.app_lock)))
        assertTrue(AppHarness.server.requests().containsAll(listOf("/api/last-update", "/lock/active.json")))
        assertTrue((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel("CHANNEL_ID") != null)
        compose.onNodeWithText(text(R.string.app_lock_close)).performClick()
        // Closing the lock screen finishes the activity rather than moving to another route.
        harness.scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun drawerOpensClosesAndToggles() {
        val harness = AppHarness(compose).start().behindLock()
        // Scanning is possible and no battery is remembered: the menu starts open.
        compose.onNodeWithText(text(R.string.menu_batteries)).assertIsDisplayed()
        // Each way of closing is tried against an open menu: the close icon, a back press and a
        // left swipe on the menu. The menu icon reopens it between these steps.
        compose.onNodeWithContentDescription("close menu").performClick()
        harness.run(1_000)
        compose.onNodeWithText(text(R.string.menu_batteries)).assertIsNotDisplayed()
        compose.onNodeWithContentDescription("home menu icon").performClick()
        harness.run(1_000)
        compose.onNodeWithText(text(R.string.menu_batteries)).assertIsDisplayed()
        // The back press goes through the dispatcher, as a system back would.
        harness.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        harness.run(1_000)
        compose.onNodeWithText(text(R.string.menu_batteries)).assertIsNotDisplayed()
        compose.onNodeWithContentDescription("home menu icon").performClick()
        harness.run(1_000)
        compose.onNodeWithText(text(R.string.menu_batteries)).performTouchInput { swipeLeft() }
        harness.run(1_000)
        compose.onNodeWithText(text(R.string.menu_batteries)).assertIsNotDisplayed()
    }

    @Test
    fun themeSwitchIsSavedAndReadAtStart() {
        val harness = AppHarness(compose).start().behindLock()
        // onNode needs exactly one match, so the screen must hold a single toggleable node, the
        // theme switch.
        compose.onNode(isToggleable()).performClick()
        harness.run(500)
        harness.scenario.onActivity { assertEquals(true, it.settingsRepository.isLightTheme()) }
        // After recreation the theme can only come from the saved setting, not from the state
        // already on screen.
        harness.scenario.recreate()
        harness.run(1_000)
        compose.onNodeWithContentDescription("ic_light_mode").assertIsDisplayed()
    }

    @Test
    fun requirementScreensShowTheirTextAndButton() {
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        val harness = AppHarness(compose).start()
        // Bluetooth goes off after launch but before the route opens, so the main route finds it
        // disabled.
        adapter.setEnabled(false)
        harness.behindLock()
        // Bluetooth off: the enable request goes out at once and again from the button.
        assertTrue(harness.runUntilShown(text(R.string.error_allow_bluetooth)))
        harness.scenario.onActivity {
            // Reading nextStartedActivityForResult takes the intent off the shadow's list, so the
            // button's request below is the next one.
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(it).nextStartedActivityForResult.intent.action)
        }
        adapter.setEnabled(true)
        compose.onNodeWithText(text(R.string.error_turn_on_bluetooth)).performClick()
        harness.scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            // Answering RESULT_OK while Bluetooth is already on lets the app leave the Bluetooth
            // screen.
            shadowOf(it).receiveResult(request.intent, android.app.Activity.RESULT_OK, null)
        }
        harness.run(1_000)
        compose.onNodeWithText(text(R.string.error_turn_on_bluetooth)).assertDoesNotExist()

        // Bluetooth permission missing.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        recheck(harness)
        assertTrue(harness.runUntilShown(text(R.string.error_allow_bluetooth_permission)))
        harness.scenario.onActivity { assertTrue(shadowOf(it).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT)) }
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)

        // Below Android 12 location counts: its permission, then location services.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            // Granting the older Bluetooth permissions leaves location as the only missing
            // requirement at this SDK level.
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            recheck(harness)
            assertTrue(harness.runUntilShown(text(R.string.error_allow_location_permission)))
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            // The location permission is now granted but location services are off, which leads to
            // the next screen.
            shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
            recheck(harness)
            assertTrue(harness.runUntilShown(text(R.string.error_allow_location)))
            compose.onNodeWithText(text(R.string.error_open_settings)).performClick()
            harness.scenario.onActivity { assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(it).nextStartedActivity.action) }
        } finally {
            // The finally puts SDK_INT back to 35 even if an assertion fails, so the hardware
            // check below does not run at R.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }

        // No Bluetooth at all.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false)
        // With the Bluetooth feature removed, the app must show the absent-hardware screen.
        recheck(harness)
        assertTrue(harness.runUntilShown(text(R.string.error_ble_hardware_is_absent)))
    }

    /** A Bluetooth state change reaches the app as it does on a phone, and it checks again. */
    private fun recheck(harness: AppHarness) {
        harness.scenario.onActivity {
            // ViewModelProvider with the activity as owner gives the MainViewModel stored for that
            // activity, so the check runs on the instance the screen uses.
            androidx.lifecycle.ViewModelProvider(it)[com.zenriren.feature.main.MainViewModel::class.java].checkRequirements()
        }
        // Half a second lets the check's result reach the screen before the caller looks for text.
        harness.run(500)
    }
}
