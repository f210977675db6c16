/*
 * Runs the firmware update screen. At creation it reads the battery address, firmware version,
 * firmware id and battery type from the navigation arguments, shows the battery's display name and
 * starts the update service through OtaUpdateManager, whose state flow the screen observes
 * directly. onRetry restarts the update at a step picked by the sleep-mode checkbox. onDone,
 * onClose and a successful onEnterSleepMode each stop the service and return to the main screen,
 * and each action reads the address from SavedStateHandle again.
 */
package com.zenriren.feature.ota.update

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.navOptions
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.ota.update.manager.OtaUpdateManager
import com.zenriren.feature.ota.update.state.EnterSleepModeState
import com.zenriren.feature.ota.update.state.OtaUpdateState
import com.zenriren.feature.ota.update.state.OtaUpdateStep
import com.zenriren.presentation.base.BaseViewModel
import com.zenriren.presentation.navigation.NavDirections
import com.zenriren.presentation.navigation.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
internal class OtaViewModel @Inject constructor(
    private val otaUpdateManager: OtaUpdateManager,
    private val navigationManager: NavigationManager,
    private val batteryManager: BatteryManager,
    private val logger: BatteryLogger,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(savedStateHandle) {

    /**
     * The screen collects the manager's own flow, so it sees whatever state the update service
     * publishes.
     */
    val updateFlow: StateFlow<OtaUpdateState> = otaUpdateManager.stateFlow

    /**
     * Stays empty when no battery matches the address or the matched battery has no display name.
     */
    val batteryNameStateFlow = MutableStateFlow("")

    val isEnteringSleepModeState = MutableStateFlow<EnterSleepModeState>(EnterSleepModeState.Idle)

    init {
        launchRequest(Dispatchers.IO) {
            logger.log { "START OtaViewModel $this@OtaViewModel" }
            val address = savedStateHandle.get<String>(NavDirections.OTADirection.MAC_ADDRESS)
            val firmwareVersion = savedStateHandle.get<String>(NavDirections.OTADirection.FW_VERSION)
            val fwId = savedStateHandle.get<String>(NavDirections.OTADirection.FW_ID)
            val belyBatteryType = savedStateHandle.get<String>(NavDirections.OTADirection.BELY_BATTERY_TYPE)
            // A missing address argument becomes an empty string, so the lookup and startService
            // below still run with empty values instead of stopping here.
            val battery = batteryManager.getBatteryByAddress(address ?: "")
            logger.log { "START OtaViewModel $this@OtaViewModel address=$address fwVersion=$firmwareVersion fwId=$fwId belyBatteryType=$belyBatteryType" }
            batteryNameStateFlow.value = battery?.displayName ?: ""

            otaUpdateManager.startService(
                macAddress = address ?: "",
                fwVersion = firmwareVersion ?: "",
                fwId = fwId ?: "",
                belyBatteryType = belyBatteryType ?: ""
            )
        }
    }

    /**
     * Stops the service and leaves without disconnecting the battery, unlike onClose.
     */
    fun onDone() {
        otaUpdateManager.stopService()
        navigateHome()
    }

    /**
     * Read only by onRetry: false restarts at ResetToRestartBms, true at EnterSleepMode.
     */
    val sleepModeCheckboxState = MutableStateFlow<Boolean>(false)

    fun onRetry() {
        logger.log { "onRetry OtaViewModel sleepModeCheckboxState.value=${sleepModeCheckboxState.value} $this@OtaViewModel" }
        if (sleepModeCheckboxState.value) {
            otaUpdateManager.startUpdateProcess(OtaUpdateStep.Checking.EnterSleepMode)
        } else {
            otaUpdateManager.startUpdateProcess(OtaUpdateStep.Checking.ResetToRestartBms)
        }
    }

    fun onClose() {
        logger.log { "onClose OtaViewModel $this@OtaViewModel" }
        launchRequest(Dispatchers.IO) {
            batteryManager.disconnectBattery(savedStateHandle.get<String>(NavDirections.OTADirection.MAC_ADDRESS) ?: "")
            // Navigation and stopping the service move to the main thread only after
            // disconnectBattery returns, so the battery is disconnected before the screen is left.
            withContext(Dispatchers.Main) {
                navigateHome()
                otaUpdateManager.stopService()
            }
        }
    }

    // Clears the whole back stack before showing the main screen
    private fun navigateHome() {
        navigationManager.navigate("main", navOptions {
            popUpTo(0) { inclusive = true }
        })
    }

    fun onToggleSleepMode(isSleepModeChecked: Boolean) {
        this.sleepModeCheckboxState.value = isSleepModeChecked
    }

    fun log(message: String) {
        logger.log { message }
    }

    fun onEnterSleepMode() {
        launchRequest(Dispatchers.IO) {
            try {
                // Resetting to Idle first lets a repeated attempt after Failed emit a fresh Idle,
                // Entering, then Success or Failed sequence.
                isEnteringSleepModeState.emit(EnterSleepModeState.Idle)
                val address = savedStateHandle.get<String>(NavDirections.OTADirection.MAC_ADDRESS) ?: ""
                isEnteringSleepModeState.emit(EnterSleepModeState.Entering)
                batteryManager.enterSleepMode(address)
                batteryManager.disconnectBattery(address)
                withContext(Dispatchers.Main) {
                    navigateHome()
                    otaUpdateManager.stopService()
                }
                // Success is emitted only after navigation was requested and the service stopped,
                // and an exception from any earlier step skips it and emits Failed instead.
                isEnteringSleepModeState.emit(EnterSleepModeState.Success)
            } catch (e: Exception) {
                e.printStackTrace()
                isEnteringSleepModeState.emit(EnterSleepModeState.Failed)
            }
        }
    }
}
