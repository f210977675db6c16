/*
 * Holds ready-to-show text for averaged battery readings, each starting as the placeholder until
 * filled in, and lets callers pick the A or W variant of a value through a ChargeDisplayMode.
 */
package com.zenriren.feature.home.model

import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.common.namesComparator

/**
 * Defaults give one temperature slot and four cell-voltage slots, all holding the placeholder;
 * percentFraction starts at 0.0 while its text twin shows the placeholder.
 */
data class AverageBatteriesValues(
    val nominalCapacityA: String = DEFAULT_VALUE,
    val nominalCapacityW: String = DEFAULT_VALUE,
    val remainingCapacityA: String = DEFAULT_VALUE,
    val remainingCapacityW: String = DEFAULT_VALUE,
    val percentFraction: Double = 0.0,
    val percentCapacity: String = DEFAULT_VALUE,
    val current: String = DEFAULT_VALUE,
    val voltage: String = DEFAULT_VALUE,
    val power: String = DEFAULT_VALUE,
    val cycle: Int? = null,
    val remainingUseTime: String = DEFAULT_VALUE,
    val remainingUseTimeDescription: String = DEFAULT_VALUE,
    val statuses: List<BatteryStatusModel> = listOf(),
    val temperature: Array<String> = arrayOf(DEFAULT_VALUE),
    val cellVoltage: Array<String> = Array(4) { DEFAULT_VALUE },
) {

    // Every mode other than Current yields the W field, here and in getRemainingCapacity.
    fun getNominalCapacity(chargeDisplayMode: ChargeDisplayMode): String {
        return if (chargeDisplayMode == ChargeDisplayMode.Current) nominalCapacityA else nominalCapacityW
    }

    fun getRemainingCapacity(chargeDisplayMode: ChargeDisplayMode): String {
        return if (chargeDisplayMode == ChargeDisplayMode.Current) remainingCapacityA else remainingCapacityW
    }

    // Shows the current in current mode and the power otherwise
    fun getCurrentOrPower(chargeDisplayMode: ChargeDisplayMode): String {
        return if (chargeDisplayMode == ChargeDisplayMode.Current) current else power
    }

    // Sorts again on every read, returning a new list and leaving statuses in its given order.
    val sortedStatuses: List<BatteryStatusModel>
        get() = statuses.sortedWith(namesComparator)

    companion object {
        const val DEFAULT_VALUE = "-"
    }
}
