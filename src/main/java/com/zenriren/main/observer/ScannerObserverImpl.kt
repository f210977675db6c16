/*
 * Ties BLE scanning to a lifecycle owner. On start it registers receivers for Bluetooth and
 * location-provider broadcasts, pushes the current Bluetooth and location states to the hardware
 * provider, begins feeding scan results to the battery manager, and requests a scan if the device
 * and permissions allow. On stop it reverses these steps. Both receivers re-read the live state on
 * each broadcast and emit it. Coroutines run in GlobalScope's context, so only the
 * result-collection job is cancelled, and only explicitly.
 */
package com.zenriren.main.observer

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zenriren.data.ble.scan.state.ScanResultResponse
import com.zenriren.data.repo.scan.BLEScanRepository
import com.zenriren.feature.manager.BatteryManager
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.presentation.helper.LocationHelper
import com.zenriren.presentation.helper.PermissionHelper
import com.zenriren.presentation.provider.hardware.HardwareProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ScannerObserverImpl(
    private val context: Context,
    private val scannerRepository: BLEScanRepository,
    private val batteryManager: BatteryManager,
    private val hardwareProvider: HardwareProvider,
    private val locationHelper: LocationHelper,
    private val bluetoothHelper: BluetoothHelper,
    private val permissionHelper: PermissionHelper
) : ScannerObserver, CoroutineScope {

    /**
     * Holds the one collection job, so start and stop can replace or cancel it.
     */
    private var scanResultListenJob: Job? = null

    private val actionStateChangedFilter: IntentFilter =
        IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
    private val providerChangeFilter: IntentFilter =
        IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)

    /**
     * Reads the adapter state fresh from the helper rather than from the intent's extras.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    checkBluetooth()
                }
            }
        }
    }


    private val gpsSwitchStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                LocationManager.PROVIDERS_CHANGED_ACTION -> {
                    checkLocation()
                }
            }
        }
    }


    private fun checkBluetooth() {
        val currentValue = bluetoothHelper.isBluetoothEnabled()
        hardwareProvider.emitBluetoothValue(currentValue)
    }

    private fun checkLocation() {
        val currentValue = locationHelper.isLocationEnabled()
        hardwareProvider.emitLocationValue(currentValue)
    }

    /**
     * The receivers are registered before the first checks, so a change after a check still gets
     * emitted. Collection starts before the scan is requested, so a collector is already in place
     * when results arrive.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                context.registerReceiver(bluetoothStateReceiver, actionStateChangedFilter)
                context.registerReceiver(gpsSwitchStateReceiver, providerChangeFilter)
                checkLocation()
                checkBluetooth()
                startListenScanResults()
                tryStartScan()
            }

            Lifecycle.Event.ON_STOP -> {
                stopScan()
                stopListenScanResult()
                // unregisterReceiver throws if the receiver is not registered. Each call has its
                // own catch, so a failure on one does not skip the other.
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
            }

            else -> {}
        }
    }

    /**
     * For example, on API 31 with BLE present, Bluetooth on and Bluetooth permissions granted, a
     * scan starts even with location off; on API 30 the same state starts no scan. This runs only
     * at ON_START, so turning Bluetooth on later emits the new state but does not start a scan.
     */
    private fun tryStartScan() {
        val isHasBLECapability = bluetoothHelper.isDeviceHasBluetooth()
        val isBluetoothEnabled = bluetoothHelper.isBluetoothEnabled()
        val hasBluetoothPermissions = permissionHelper.isBluetoothPermissionsProvided()
        val hasLocationPermissions = permissionHelper.isLocationPermissionsProvided()
        val isLocationEnabled = locationHelper.isLocationEnabled()

        // From Android 12 on, BLE scanning no longer needs location permission or enabled location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (isHasBLECapability && isBluetoothEnabled && hasBluetoothPermissions) {
                startScan()
            }
        } else {
            if (isHasBLECapability && isBluetoothEnabled && hasBluetoothPermissions && hasLocationPermissions && isLocationEnabled) {
                startScan()
            }
        }
    }

    private fun startListenScanResults() {
        // Cancelling first stops a second collector from adding each result twice after repeated
        // starts.
        scanResultListenJob?.cancel()

        scanResultListenJob = launch {
            // Results that are not Success are dropped.
            scannerRepository.getScanResultFlow().collect { response ->
                when (response) {
                    is ScanResultResponse.Success -> {
                        batteryManager.addScanResult(response.scanResult)
                    }
                    else -> {}
                }
            }
        }
    }

    private fun stopListenScanResult() {
        scanResultListenJob?.cancel()
    }

    /**
     * Fire-and-forget, so tryStartScan returns before the scan has begun.
     */
    private fun startScan() {
        launch {
            scannerRepository.startScan()
        }
    }


    /**
     * Cancellation is also launched, so ON_STOP continues without waiting for it.
     */
    private fun stopScan() {
        launch {
            scannerRepository.cancelScanning()
        }
    }

    /**
     * GlobalScope's context has no Job or dispatcher, so launched coroutines run on
     * Dispatchers.Default and are not children of anything this class cancels.
     */
    @OptIn(DelicateCoroutinesApi::class)
    override val coroutineContext: CoroutineContext
        get() = GlobalScope.coroutineContext

}
