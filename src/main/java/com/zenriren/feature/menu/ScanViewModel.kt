/*
 * Backs a battery device-list screen by merging the battery manager's scanned batteries, a
 * separately refreshed connected set and a search string into two sorted, filtered lists. Connect,
 * disconnect, rename, auto-connect and sleep requests go to the battery manager and device
 * repository through launchSafe. The connected set changes only when updateConnectedDevices runs,
 * and it has no initial value. Because combine waits for every source, data emits nothing before
 * that first call. An update flag mirrors whether the OTA provider reports any batteries waiting
 * for firmware.
 */
package com.zenriren.feature.menu

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zenriren.common.namesComparator
import com.zenriren.data.repo.RepoResult
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.data.repo.settings.SettingsRepository
import com.zenriren.feature.battery_manager.BatteryData
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.menu.mapper.toDeviceItem
import com.zenriren.feature.menu.model.DevicesItems
import com.zenriren.feature.menu.model.EnterSleepModeResult
import com.zenriren.feature.menu.scope.rename.RenameDialogState
import com.zenriren.feature.ota.info.model.UpdatePopupState
import com.zenriren.feature.ota.info.state.OtaInfoStateProvider
import com.zenriren.presentation.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@HiltViewModel
class ScanViewModel @Inject constructor(
    private val popupStateProvider: OtaInfoStateProvider,
    private val batteryManager: BatteryManager,
    private val deviceRepository: DeviceRepository,
    private val settingsRepository: SettingsRepository,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(savedStateHandle) {

    /**
     * Compose state, so composables that read it recompose when a new RenameDialogState is
     * assigned.
     */
    val renameDialogState: MutableState<RenameDialogState> =
        mutableStateOf(RenameDialogState.Close)

    /**
     * replay 1 hands the latest connected list to each new collector of data, and the extra buffer
     * slot lets an emit complete without suspending while collectors lag.
     */
    private val connectedDevices = MutableSharedFlow<List<BatteryData>>(
        replay = 1,
        extraBufferCapacity = 1
    )

    /**
     * Raw search text written by filter(). Both filters trim it before matching, so " ab " matches
     * like "ab".
     */
    val searchStateFlow = MutableStateFlow("")

    /**
     * Recomputes both lists whenever the scanned batteries, the connected set or the search text
     * changes. generalQuantity counts every scanned battery, ignoring the search.
     */
    val data: Flow<DevicesItems> =
        combine(
            batteryManager.batteryDataFlow,
            connectedDevices,
            searchStateFlow
        ) { all, connected, search ->
            val connectedDevices =
                filterConnected(connected, all, search).map { it.toDeviceItem() }
            val availableDevices =
                filterAvailable(connected, all, search).map { it.toDeviceItem() }
            DevicesItems(
                connectedDevices = connectedDevices,
                availableDevices = availableDevices,
                generalQuantity = all.size
            )
        }

    val isUpdateAvailable = MutableStateFlow(false)

    fun setIsLightTheme(isLightTheme: Boolean) {
        settingsRepository.setIsLightTheme(isLightTheme)
    }

    /**
     * Keeps only batteries from the scan whose MAC address is also in the connected list, so a
     * connected battery missing from the scan does not appear. The search matches name, display
     * name or address, ignoring case.
     */
    private fun filterConnected(
        connectedDevices: List<BatteryData>,
        all: List<BatteryData>,
        filter: String
    ): List<BatteryData> {
        return all.filter { batteryData ->
            connectedDevices.any { it.macAddress == batteryData.macAddress }
        }.filter {
            val name = it.batteryName
            val display = it.displayName
            val address = it.macAddress
            name.contains(filter.trim(), true) ||
                    display.contains(filter.trim(), true) ||
                    address.contains(filter.trim(), true)
        }.sortedWith(namesComparator)
    }

    /**
     * Complement of filterConnected over the same scan, so before searching each battery lands in
     * exactly one list. Example: with scan A, B, C and B connected, the connected list is [B] and
     * the available list is [A, C].
     */
    private fun filterAvailable(
        connectedDevices: List<BatteryData>,
        all: List<BatteryData>,
        search: String
    ): List<BatteryData> {
        return all.filter { batteryData ->
            connectedDevices.none { it.macAddress == batteryData.macAddress }
        }.filter {
            val name = it.batteryName
            val display = it.displayName
            val address = it.macAddress
            name.contains(search.trim(), true) ||
                    display.contains(search.trim(), true) ||
                    address.contains(search.trim(), true)
        }.sortedWith(namesComparator)
    }

    /**
     * Collects for the ViewModel's lifetime, and isUpdateAvailable stays true while the provider's
     * list is non-empty.
     */
    init {
        launchSafe {
            popupStateProvider.batteriesToUpdateDataFlow.collect { states ->
                isUpdateAvailable.value = states.isNotEmpty()
            }
        }
    }

    // Runs the block on the IO dispatcher; exceptions are logged instead of propagated.
    private fun launchSafe(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                Log.d("", "launchRequest class=${this@ScanViewModel} exception=$e")
                e.printStackTrace()
            }
        }
    }

    fun filter(search: String) {
        searchStateFlow.value = search
    }

    fun openFWUpdate() {
        popupStateProvider.setState(UpdatePopupState.VISIBLE)
    }

    /**
     * Emitting re-runs the data combine, with the connected set rebuilt from the manager's
     * batteries whose connection is established.
     */
    fun updateConnectedDevices() = launchSafe {
        connectedDevices.emit(
            batteryManager.getBatteries()
                .filter { it.batteryDataInfo.isConnectionEstablished}
        )
    }

    fun connect(address: String) = launchSafe {
        batteryManager.connectBattery(address)
    }

    fun disconnect(address: String) = launchSafe {
        batteryManager.disconnectBattery(address)
    }

    /**
     * Turning auto-connect off only removes the stored address and leaves any current connection
     * in place. Turning it on connects only when storing succeeds.
     */
    fun changeAutoConnect(address: String, autoConnect: Boolean) = launchSafe {
        if (!autoConnect) {
            deviceRepository.deleteAutoConnectedDeviceAddress(address)
        } else {
            if (deviceRepository.addAutoConnectedDeviceAddress(address) is RepoResult.Success) {
                // connect launches its own coroutine, so this block returns without waiting for
                // the connection.
                connect(address)
            }
        }
    }

    fun saveName(address: String, name: String) = launchSafe {
        deviceRepository.saveNameForAddress(address, name)
    }

    /**
     * The battery is looked up before the sleep request so that either result can carry it. On
     * failure the address keeps its auto-connect entry. On success it is removed from auto-connect
     * before the disconnect. The callback runs on the IO dispatcher, not the main thread.
     */
    fun sleepMode(address: String, callback: (EnterSleepModeResult) -> Unit) =
        launchSafe {
            val data = batteryManager.getBatteryByAddress(address)
            try {
                batteryManager.enterSleepMode(address)
            } catch (e: Exception) {
                e.printStackTrace()
                callback(EnterSleepModeResult.Error(listOf(data)))
                return@launchSafe
            }
            deviceRepository.deleteAutoConnectedDeviceAddress(address)
            batteryManager.disconnectBattery(address)
            callback(EnterSleepModeResult.Success(data))
        }
}
