/*
 * Serves the OTA info screen by exposing the update screen state from OtaInfoStateProvider, hiding
 * the update popup, and navigating to the firmware update route for one battery. The screen's
 * state lives in that injected provider, and this view model keeps no state of its own.
 */
package com.zenriren.feature.ota.info

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.navOptions

import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.feature.battery_manager.BelyBatteryType
import com.zenriren.feature.ota.info.model.UpdatePopupState
import com.zenriren.feature.ota.info.state.OtaInfoScreenState
import com.zenriren.feature.ota.info.state.OtaInfoStateProvider
import com.zenriren.presentation.base.BaseViewModel
import com.zenriren.presentation.navigation.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class OtaInfoViewModel @Inject constructor(
    private val popupStateProvider: OtaInfoStateProvider,
    private val navigationManager: NavigationManager,
    private val batteryLogger: BatteryLogger,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(savedStateHandle) {

    val batteriesToUpdateDataFlow: MutableStateFlow<OtaInfoScreenState> =
        popupStateProvider.batteriesToUpdateDataFlow


    fun close() {
        with(popupStateProvider) {
            // The shown mark is recorded only on the first close, while the popup is set invisible
            // on every close.
            if (!isUpdatePopupWasShown) {
                markUpdatePopupWasShown()
            }
            setState(UpdatePopupState.INVISIBLE)
        }
    }


    fun navigateToUpdate(macAddress: String, newFWVersion: String, newFWId: String, belyBatteryType: BelyBatteryType) {
        batteryLogger.log { "OtaInfoViewModel navigateToUpdate() $macAddress $newFWVersion $newFWId ${belyBatteryType.type} $this" }
        // The arguments go into the route path in a fixed order: address, firmware version,
        // firmware id, then battery type.
        navigationManager.navigate(
            "ota/$macAddress/$newFWVersion/$newFWId/${belyBatteryType.type}",
            navOptions { }
        )
    }

}
