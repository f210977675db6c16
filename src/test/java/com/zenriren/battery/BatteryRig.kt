package com.zenriren.battery

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenriren.di.DatasourceModule
import com.zenriren.di.NetworkModule
import com.zenriren.di.ObserverModule
import com.zenriren.di.ProviderModule
import com.zenriren.di.RepoModule
import com.zenriren.feature.battery_manager.BatteryData
import com.zenriren.feature.battery_manager.BatteryManager
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The battery manager and scanner observer joined as di/ joins them, on a phone whose Bluetooth is
 * on and permitted. The stand-in batteries answer through the main looper, which await and
 * waitUntil run while the app works on its own threads.
 */
class BatteryRig {
    /**
     * Robolectric gives one application per test, so each rig belongs to a single test.
     */
    val app: Application = RuntimeEnvironment.getApplication()
    private val localSource = DatasourceModule.provideDeviceLocalSource(app)
    val logger = ProviderModule.provideBatteryLogger(app)
    val manager: BatteryManager
    private val observer: androidx.lifecycle.LifecycleEventObserver

    init {
        // Permissions, the Bluetooth feature and the adapter state are set before any helper is
        // built, so no helper sees Bluetooth as missing.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // A firmware check made just now keeps ON_START off the network.
        localSource.saveLatestFirmwareInfoCheckTime(System.currentTimeMillis())
        // The network pieces are built because the OTA repository needs them for both the manager
        // and the observer.
        val api = NetworkModule.provideApiService(NetworkModule.provideRetrofit(OkHttpClient()))
        val otaRepository = RepoModule.provideOtaRepository(
            NetworkModule.provideOtaDataSource(api, NetworkModule.provideDownloadProgressListener()), localSource
        )
        val bluetoothHelper = ProviderModule.provideBluetoothHelper(app)
        // The manager and the observer share one BluetoothHelper, one OTA repository and one
        // logger.
        manager = ProviderModule.provideBatteryManager(
            app, RepoModule.provideDeviceRepository(localSource), otaRepository, bluetoothHelper, logger
        )
        observer = ObserverModule.provideScannerObserver(
            app,
            RepoModule.provideBLEScanRepository(DatasourceModule.provideBLEScanDataSource(app)),
            manager,
            ProviderModule.provideHardwareProvider(),
            ProviderModule.provideLocationHelper(app),
            bluetoothHelper,
            ProviderModule.providePermissionHelper(app),
            otaRepository,
            logger
        )
    }

    /**
     * Events go straight to the observer, with the process lifecycle owner given as their source.
     */
    fun lifecycle(event: Lifecycle.Event) = observer.onStateChanged(ProcessLifecycleOwner.get(), event)

    /**
     * getBatteryByAddress suspends, so it runs through await; the result is null until the manager
     * has taken the advertisement.
     */
    fun battery(mac: String): BatteryData? = await { manager.getBatteryByAddress(mac) }

    /** Starts the scan and returns once the manager has taken the battery's advertisement. */
    fun scanned(mac: String): BatteryData {
        lifecycle(Lifecycle.Event.ON_START)
        waitUntil { battery(mac) != null }
        return battery(mac)!!
    }

    fun connected(mac: String): BatteryData {
        scanned(mac)
        // connected returns once connectBattery finishes, whatever the outcome.
        await { manager.connectBattery(mac, true) }
        return battery(mac)!!
    }

    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The deadline is in wall-clock milliseconds, and the condition is tested before each
        // wait, so a condition that is already true returns at once.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Each round moves the main looper's clock on by 50 ms and sleeps 5 ms of real time so
            // the app's own threads can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    fun <T> await(block: suspend () -> T): T {
        // The block runs on IO so the main looper stays free for waitUntil to idle.
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        waitUntil { result.isCompleted }
        // Once the block has completed, runBlocking only hands back its value or throws its
        // exception.
        return runBlocking { result.await() }
    }

    fun close() {
        // Stops the manager's data requests so the poll does not outlive the test.
        manager.stopRequestingData()
    }
}
