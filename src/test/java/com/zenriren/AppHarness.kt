package com.zenriren

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.navigation.navOptions
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import com.zenriren.app.MainActivity
import com.zenriren.stubs.battery.StandInBattery
import server.StandInServer
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the program the way Android does under Robolectric (the host here): the stand-in server
 * from stubs/ with the app's URL settings pointed at it, Bluetooth on with its permissions granted,
 * the given stand-in batteries advertising, then the launcher activity.
 *
 * Robolectric creates ZenrirenApp, and with it the app's Retrofit, before each test: a test class
 * calls [serve] in its @BeforeClass so that the URL settings are in place by then.
 */
class AppHarness(private val compose: ComposeTestRule, private val batteries: List<StandInBattery> = emptyList()) {
    lateinit var scenario: ActivityScenario<MainActivity>

    companion object {
        lateinit var server: StandInServer
        private var applier: ObserverHandle? = null

        @JvmStatic
        fun serve() {
            server = StandInServer.start(0)
            System.setProperty("zenriren.baseUrl", server.baseUrl())
            System.setProperty("zenriren.lockUrl", server.lockUrl())
        }

        @JvmStatic
        fun shutDown() = server.stop()
    }

    fun start(): AppHarness {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        batteries.forEach { it.start() }
        // Compose applies state written outside a composition (here by the app's IO threads)
        // through a main-thread dispatcher that it keeps for the whole process. Robolectric clears
        // the main looper between tests, which can strand that dispatcher's pending post, so no
        // such state reaches the screen and Compose never gets idle. Posting the apply to the main
        // looper per test does what that dispatcher does on Android.
        applier?.dispose()
        val main = Handler(Looper.getMainLooper())
        applier = Snapshot.registerGlobalWriteObserver { main.post(Snapshot::sendApplyNotifications) }
        // Android starts the manifest's startup provider (ProcessLifecycleOwner's initializer among
        // others) before the app runs; Robolectric starts no content providers.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zenriren.androidx-startup")
        scenario = ActivityScenario.launch(MainActivity::class.java)
        return this
    }

    /** Lets the app run for [millis]: the main looper, Compose's clock and the IO threads. */
    fun run(millis: Long) {
        var left = millis
        while (left > 0) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
            left -= 100
        }
    }

    /** Runs until a node with [text] shows, for at most [millis]. */
    fun runUntilShown(text: String, millis: Long = 15_000): Boolean {
        var left = millis
        while (left > 0) {
            if (compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return true
            run(200)
            left -= 200
        }
        return false
    }

    /**
     * Tests and tries of the main route begin behind the lock: the app decides on the lock first
     * (the stand-in server always refuses), then the test itself opens "main".
     */
    fun behindLock(): AppHarness {
        check(runUntilShown(RuntimeEnvironment.getApplication().getString(R.string.app_lock))) { "the lock decision never came" }
        scenario.onActivity { it.navigationManager.navigate("main", navOptions { popUpTo(0) { inclusive = true } }) }
        run(1_000)
        return this
    }

    /** Every text the screen shows, in tree order. */
    fun screenTexts(): List<String> =
        compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes().flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()
        }

    fun stop() {
        batteries.forEach { it.stop() }
    }
}
