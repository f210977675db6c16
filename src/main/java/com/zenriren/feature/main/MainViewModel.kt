/*
 * Decides whether the main screen can start Bluetooth scanning, and publishes the first unmet
 * requirement when it cannot. Two collectors started in init rerun checkRequirements whenever the
 * location-enabled or Bluetooth-enabled flow emits. Each run reads the hardware, permission and
 * location checks and emits a MainScreenState into screenStateFlow. It starts the scan only when
 * every required check passes. Dialog, battery-count and update-popup state come straight from
 * injected providers, so the screen reads them through this view model. From Android 12 (API S),
 * location is not required.
 */
package com.zenriren.feature.main

import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.lifecycle.SavedStateHandle
import com.zenriren.data.local.devices.DeviceLocalSource
import com.zenriren.data.repo.scan.BLEScanRepository
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.home.scope.status.StatusDialogState
import com.zenriren.feature.home.scope.tips.state.TipsDialogState
import com.zenriren.feature.main.state.MainScreenState
import com.zenriren.feature.ota.info.model.UpdatePopupState
import com.zenriren.feature.ota.info.state.OtaInfoStateProvider
import com.zenriren.presentation.base.BaseViewModel
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.presentation.helper.LocationHelper
import com.zenriren.presentation.helper.PermissionHelper
import com.zenriren.presentation.provider.hardware.HardwareProvider
import com.zenriren.presentation.provider.navigation.NavigationProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class MainViewModel @Inject constructor(
    private val hardwareProvider: HardwareProvider,
    private val permissionHelper: PermissionHelper,
    private val bluetoothHelper: BluetoothHelper,
    private val locationHelper: LocationHelper,
    private val scannerRepository: BLEScanRepository,
    private val deviceLocalSource: DeviceLocalSource,
    private val navigationProvider: NavigationProvider,
    private val batteryManager: BatteryManager,
    private val popupStateProvider: OtaInfoStateProvider,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(savedStateHandle) {

    /**
     * Returns true when the local source holds at least one auto-connect device address. An empty
     * list gives false.
     */
    fun isAutoConnectPresent(): Boolean {
        return deviceLocalSource.getAutoConnectedDeviceAddresses().isNotEmpty()
    }

    /**
     * Gives a synchronous yes/no answer without emitting state or scanning. From API S only
     * Bluetooth enabled and Bluetooth permissions count. Below it, location must also be on, and
     * permissionHelper.isPermissionsProvided is used instead of the Bluetooth permission check.
     * Unlike checkRequirements, it does not test whether Bluetooth hardware is present.
     */
    fun isScanningPossible(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val isBluetoothEnabled = bluetoothHelper.isBluetoothEnabled()
            val isPermissionsProvided = permissionHelper.isBluetoothPermissionsProvided()
            isBluetoothEnabled && isPermissionsProvided
        } else {
            val isLocationEnabled = locationHelper.isLocationEnabled()
            val isBluetoothEnabled = bluetoothHelper.isBluetoothEnabled()
            val isPermissionsProvided = permissionHelper.isPermissionsProvided()
            isLocationEnabled && isBluetoothEnabled && isPermissionsProvided
        }
    }

    /**
     * Taken from navigationProvider at construction. closeDialogs delegates to the same provider.
     */
    val statusDialogState: MutableState<StatusDialogState> = navigationProvider.statusDialogState
    val tipsDialogState: MutableState<TipsDialogState> = navigationProvider.tipsDialogState
    val connectedBatteryQuantity: Flow<Int> = batteryManager.connectedBatteryQuantityFlow

    fun closeDialogs() {
        navigationProvider.closeDialogs()
    }

    val updatePopupState: MutableStateFlow<UpdatePopupState> = popupStateProvider.popupStateFlow

    /**
     * Starts at Idle, so no requirement error is shown before the first check completes.
     */
    val screenStateFlow = MutableStateFlow<MainScreenState>(MainScreenState.Idle)

    // Started only after all state holders above are initialized.
    init {
        // Each enabled-state flow gets its own collector. Every emission triggers a full recheck,
        // and that recheck launches its own separate request.
        launchRequest { hardwareProvider.isLocationEnabledFlow.collect { checkRequirements() } }
        launchRequest { hardwareProvider.isBluetoothEnabledFlow.collect { checkRequirements() } }
    }

    /**
     * On a MutableStateFlow, emit does not suspend. Emitting a state equal to the current value
     * does not notify collectors again.
     */
    private suspend fun updateState(state: MainScreenState) {
        screenStateFlow.emit(state)
    }

    /**
     * All five checks are read up front, then the first failing branch in the when order decides
     * the state. For example, below API S with location and Bluetooth both off, LocationDisabled
     * wins, because the location switch is tested before the Bluetooth switch.
     */
    fun checkRequirements() {
        launchRequest {
            val isBluetoothPresent =
                bluetoothHelper.isDeviceHasBluetooth()
            val isBluetoothEnabled =
                bluetoothHelper.isBluetoothEnabled()
            val isBluetoothPermissionsProvided =
                permissionHelper.isBluetoothPermissionsProvided()
            val isLocationPermissionsProvided =
                permissionHelper.isLocationPermissionsProvided()
            val isLocationEnabled =
                locationHelper.isLocationEnabled()

            // On this branch the location permission and location-enabled values are read but
            // never consulted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                when {
                    !isBluetoothPresent -> {
                        updateState(MainScreenState.BluetoothAbsent)
                    }

                    !isBluetoothPermissionsProvided -> {
                        updateState(MainScreenState.MissingBluetoothPermission)
                    }

                    !isBluetoothEnabled -> {
                        updateState(MainScreenState.BluetoothDisabled)
                    }

                    else -> {
                        // Idle replaces any earlier error state before scanning begins. Every
                        // later flow emission that passes all checks calls startScan again.
                        updateState(MainScreenState.Idle)
                        scannerRepository.startScan()
                    }
                }
            } else {
                when {
                    !isBluetoothPresent -> {
                        updateState(MainScreenState.BluetoothAbsent)
                    }

                    !isBluetoothPermissionsProvided -> {
                        updateState(MainScreenState.MissingBluetoothPermission)
                    }

                    // Permissions are tested before the location and Bluetooth switches, so a
                    // missing permission is reported even when those switches are also off.
                    !isLocationPermissionsProvided -> {
                        updateState(MainScreenState.MissingLocationPermission)
                    }

                    !isLocationEnabled -> {
                        updateState(MainScreenState.LocationDisabled)
                    }

                    !isBluetoothEnabled -> {
                        updateState(MainScreenState.BluetoothDisabled)
                    }

                    else -> {
                        updateState(MainScreenState.Idle)
                        scannerRepository.startScan()
                    }
                }
            }
        }
    }
}
