/*
 * Exposes the home screen's battery data as flows from BatteryManager, and collapses the list of
 * connected batteries into one averaged summary through AverageValueCalculator. Clicks open
 * dialogs through NavigationProvider. Toggling the charge display mode can also show a one-time
 * tips dialog. Whether the user has seen it is stored in DeviceRepository and mirrored in Compose
 * state.
 */
package com.zenriren.feature.home

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.home.calculator.AverageValueCalculator
import com.zenriren.feature.home.model.AverageBatteriesValues
import com.zenriren.feature.home.model.BatteryStatusModel
import com.zenriren.presentation.base.BaseViewModel
import com.zenriren.presentation.provider.navigation.NavigationProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val batteryManager: BatteryManager,
    private val deviceRepository: DeviceRepository,
    private val navigationProvider: NavigationProvider,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(savedStateHandle) {

    /**
     * Read from the repository once, at construction. After that only toggleChargeDisplayMode
     * updates it, by re-reading the stored flag so the state matches what was saved.
     */
    val isUserReadTips: MutableState<Boolean> = mutableStateOf(deviceRepository.isUserReadTips())

    val connectedBatteryQuantity: Flow<Int> = batteryManager.connectedBatteryQuantityFlow

    /**
     * Each list the manager emits is turned into a fresh averaged summary. Nothing is cached
     * between emissions.
     */
    val batteryDataFlow: Flow<AverageBatteriesValues> = batteryManager.connectedBatteriesDataFlow.map {
        AverageValueCalculator.calculateAverageValue(it)
    }

    val chargeDisplayMode: StateFlow<ChargeDisplayMode> = batteryManager.chargeDisplayModeState

    fun onStatusClick(model: BatteryStatusModel) {
        // Only the MAC address is passed on, so the dialog identifies the battery by it.
        navigationProvider.openStatusDialog(model.macAddress)
    }

    suspend fun toggleLogs(): Boolean = batteryManager.toggleLog()

    /**
     * Passing false for withTips toggles the mode without ever reaching the tips dialog.
     */
    fun toggleChargeDisplayMode(withTips: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Any failure is logged and swallowed
            try {
                batteryManager.toggleChargeDisplayMode()
                // The dialog opens only the first time. Once setUserReadTips has been saved and
                // re-read into isUserReadTips, this check fails on every later toggle.
                if (withTips && isUserReadTips.value.not()) {
                    navigationProvider.openTipsDialog()
                    deviceRepository.setUserReadTips()
                    isUserReadTips.value = deviceRepository.isUserReadTips()
                }
            } catch (e: Exception) {
                Log.d("", "launchRequest class=${this@HomeViewModel} exception=$e")
                e.printStackTrace()
            }
        }
    }

    fun toggleLog() {
    }
}
