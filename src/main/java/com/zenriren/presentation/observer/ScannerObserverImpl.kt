/*
 * Ties Bluetooth scanning, hardware-state reporting and battery connections to a lifecycle. On
 * ON_START it registers receivers for Bluetooth and location-provider changes, pushes the current
 * states to HardwareProvider, starts feeding scan results into BatteryManager and starts a scan if
 * the checks pass. On ON_STOP it undoes these steps. Every coroutine here is launched in
 * GlobalScope through delegation, so only the tracked collection job is cancelled explicitly.
 * Battery connections are resumed or dropped only while OtaUpdateService.isRunning is false.
 */
package com.zenriren.presentation.observer

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.text.format.DateUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.data.ble.scan.state.ScanResultResponse
import com.zenriren.data.repo.ota.OtaRepository
import com.zenriren.data.repo.scan.BLEScanRepository
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.ota.update.service.OtaUpdateService
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.presentation.helper.LocationHelper
import com.zenriren.presentation.helper.PermissionHelper
import com.zenriren.presentation.provider.hardware.HardwareProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ScannerObserverImpl(
    private val context: Context,
    private val scannerRepository: BLEScanRepository,
    private val batteryManager: BatteryManager,
    private val hardwareProvider: HardwareProvider,
    private val locationHelper: LocationHelper,
    private val bluetoothHelper: BluetoothHelper,
    private val permissionHelper: PermissionHelper,
    private val otaRepository: OtaRepository,
    private val batteryLogger: BatteryLogger,
) : ScannerObserver, CoroutineScope by GlobalScope {

    /**
     * Holds the one scan-result collector. It is cancelled before each restart and on stop, so two
     * collectors never feed BatteryManager at the same time.
     */
    private var scanResultListenJob: Job? = null

    private val actionStateChangedFilter =
        IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)

    private val providerChangeFilter =
        IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)

    /**
     * Ignores the intent extras and re-reads the adapter state through bluetoothHelper, so every
     * broadcast yields a fresh value.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                checkBluetooth()
            }
        }
    }

    /**
     * Like the Bluetooth receiver, this re-queries locationHelper on each provider-change
     * broadcast.
     */
    private val gpsSwitchStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                checkLocation()
            }
        }
    }

    private fun checkBluetooth() {
        val state = bluetoothHelper.isBluetoothEnabled()
        hardwareProvider.emitBluetoothValue(state)
    }

    private fun checkLocation() {
        val isLocationEnabled = locationHelper.isLocationEnabled()
        hardwareProvider.emitLocationValue(isLocationEnabled)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // The receivers are registered before the first checks, so a change right after a
                // check still triggers an update.
                context.registerReceiver(bluetoothStateReceiver, actionStateChangedFilter)
                context.registerReceiver(gpsSwitchStateReceiver, providerChangeFilter)
                checkFirmwareUpdates()
                checkLocation()
                checkBluetooth()
                // Collection starts before the scan, so results already have a collector once
                // scanning begins.
                startListenScanResults()
                tryStartScan()

                if (!isOTAServiceRunning()) {
                    batteryManager.connectAllBatteriesToResume()
                }
            }
            Lifecycle.Event.ON_STOP -> {
                // Reads the OTA flag once before teardown, so the log line and the disconnect
                // decision use the same value.
                val isOtaRunning = isOTAServiceRunning()
                stopScan()
                stopListenScanResult()
                // unregisterReceiver throws if the receiver is not registered, for example on
                // ON_STOP without an earlier ON_START. Each call has its own try, so one failure
                // does not skip the other.
                try {
                    context.unregisterReceiver(gpsSwitchStateReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    context.unregisterReceiver(bluetoothStateReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                batteryLogger.log { "ScannerObserver isOtaRunning=$isOtaRunning" }
                if (!isOtaRunning) {
                    // The disconnect runs on IO in GlobalScope, so it can finish after the
                    // lifecycle owner has stopped.
                    this.launch(Dispatchers.IO) {
                        batteryLogger.log { "ScannerObserver disconnectAllBatteries()" }
                        batteryManager.disconnectAllBatteries(true)
                    }
                }
            }
            else -> {}
        }
    }

    fun isOTAServiceRunning(): Boolean {
        return OtaUpdateService.isRunning
    }

    // Refresh firmware info at most once a day
    private fun checkFirmwareUpdates() {
        launch {
            val lastCheckTime = otaRepository.getLatestFirmwareInfoCheckTime()
            // For example, a last check 25 hours ago exceeds DAY_IN_MILLIS (86,400,000 ms) and
            // triggers a refresh, while one 23 hours ago does nothing.
            if (System.currentTimeMillis() - lastCheckTime > DateUtils.DAY_IN_MILLIS) {
                otaRepository.checkFirmwareInfo()
            }
        }
    }

    private fun tryStartScan() {
        val isHaveSystemBT = bluetoothHelper.isDeviceHasBluetooth()
        val isEnabledBT = bluetoothHelper.isBluetoothEnabled()
        val isBTPermissionsProvided = permissionHelper.isBluetoothPermissionsProvided()
        val isLocationPermissionsProvided = permissionHelper.isLocationPermissionsProvided()
        val isLocationEnabled = locationHelper.isLocationEnabled()
        // On S and later, only the three Bluetooth checks gate the scan. Older versions also need
        // location permission and location services turned on. All five values are read even when
        // the location ones go unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (isHaveSystemBT && isEnabledBT && isBTPermissionsProvided) {
                startScan()
            }
        } else {
            if (isHaveSystemBT && isEnabledBT && isBTPermissionsProvided && isLocationPermissionsProvided && isLocationEnabled) {
                startScan()
            }
        }
    }

    private fun startListenScanResults() {
        scanResultListenJob?.cancel()
        scanResultListenJob = launch {
            scannerRepository.scanResultFlow.collect {
                // Only Success responses reach BatteryManager; every other response is dropped.
                when (it) {
                    is ScanResultResponse.Success -> {
                        batteryManager.addScanResult(it.scanResult)
                    }
                    else -> {}
                }
            }
        }
    }

    private fun stopListenScanResult() {
        scanResultListenJob?.cancel()
    }

    private fun startScan() {
        // The start is fire-and-forget, so tryStartScan returns before the repository has started
        // scanning.
        launch {
            scannerRepository.startScan()
        }
    }

    private fun stopScan() {
        // The cancel is also asynchronous, so ON_STOP continues its teardown before scanning has
        // actually stopped.
        launch {
            scannerRepository.cancelScanning()
        }
    }
}
