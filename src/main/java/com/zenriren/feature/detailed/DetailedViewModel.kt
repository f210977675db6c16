/*
 * Turns the battery manager's stream of connected batteries into UI models for the detailed screen
 * and sends user actions back. Each emission rebuilds the whole list: every battery gets a time
 * estimate chosen by the sign of its current, then the list is sorted by name. The display mode
 * comes straight from the manager, and status taps open a dialog keyed by MAC address.
 */
package com.zenriren.feature.detailed

import androidx.lifecycle.SavedStateHandle

import com.zenriren.R
import com.zenriren.app.ZenrirenApp
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.common.BatteriesUtils
import com.zenriren.common.div
import com.zenriren.common.minus
import com.zenriren.common.namesComparator
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.home.model.BatteryDataUIFactory
import com.zenriren.feature.home.model.BatteryDataUIModel
import com.zenriren.presentation.base.BaseViewModel
import com.zenriren.presentation.provider.navigation.NavigationProvider
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

@HiltViewModel
class DetailedViewModel @Inject constructor(
    private val batteryManager: BatteryManager,
    private val navigationProvider: NavigationProvider,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(savedStateHandle) {

    /**
     * Mapping a flow stays cold, so each collector runs this conversion on its own emissions.
     */
    val batteryDataFlow: Flow<List<BatteryDataUIModel>> = batteryManager.connectedBatteriesDataFlow.map { batteryDataList ->
        batteryDataList.map { batteryData ->

            val batteryDataInfo = batteryData.batteryDataInfo

            // Holds the formatted time and its title; it stays null when the battery reports no
            // current.
            var infoToDisplay: Pair<String?, String>? = null

            batteryDataInfo.current?.let {
                // Zero or negative current counts as discharge: remaining capacity is divided by
                // the negated current, so remaining 10 with current -2 passes 5 to the time
                // formatter.
                infoToDisplay = if (it <= 0) {
                    val timeDescription = BatteriesUtils.getTimeDescription(
                        batteryDataInfo.remainingCapacityA / (-it)
                    )

                    val timeTitle = ZenrirenApp.getString(R.string.remain_use_time)

                    timeDescription to timeTitle
                } else {
                    // Positive current means charging: the missing capacity, nominal minus
                    // remaining, is divided by the current, so nominal 10, remaining 4 and current
                    // 3 pass 2.
                    val timeDescription = BatteriesUtils.getTimeDescription(
                        (batteryDataInfo.nominalCapacityA
                                - batteryDataInfo.remainingCapacityA) / it
                    )
                    val timeTitle = ZenrirenApp.getString(R.string.time_until_full_charge)

                    timeDescription to timeTitle
                }
            }

            // The pair's first element, the time text, becomes remainingUseTime and its second,
            // the title, becomes the description; with no current reading the time is null and the
            // title falls back to the time-until-full-charge string.
            BatteryDataUIFactory.single(
                originName = batteryData.batteryName,
                name = batteryData.displayName,
                address = batteryData.macAddress,
                cycle = batteryDataInfo.cycle,
                nominalCapacityA = batteryDataInfo.nominalCapacityA,
                nominalCapacityW = batteryDataInfo.nominalCapacityW,
                remainingCapacityA = batteryDataInfo.remainingCapacityA,
                remainingCapacityW = batteryDataInfo.remainingCapacityW,
                percentFraction = batteryDataInfo.percentCapacityFraction,
                percentCapacity = batteryDataInfo.percentCapacity,
                current = batteryDataInfo.current,
                voltage = batteryDataInfo.voltage,
                power = batteryDataInfo.power,
                remainingUseTime = infoToDisplay?.first,
                remainingUseTimeDescription = infoToDisplay?.second ?: ZenrirenApp.getString(R.string.time_until_full_charge),
                status = batteryDataInfo.previewStatus,
                statuses = batteryDataInfo.detailedStatuses,
                temperature = batteryDataInfo.temperature,
                cellVoltage = batteryDataInfo.cellVoltage
            )
        }.sortedWith(namesComparator)
    }

    val chargeDisplayMode: StateFlow<ChargeDisplayMode> = batteryManager.chargeDisplayModeState

    fun onStatusClick(model: BatteryDataUIModel) {
        navigationProvider.openStatusDialog(model.macAddress)
    }

    /**
     * Runs the manager call through the base class's launchRequest; the new mode reaches the
     * screen through chargeDisplayModeState, not a return value.
     */
    fun toggleChargeDisplayMode() {
        launchRequest(
            block = {
                batteryManager.toggleChargeDisplayMode()
            }
        )
    }
}
