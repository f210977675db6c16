/*
 * Holds one battery's readings as ready-to-show strings, each defaulting to "-" so a
 * default-constructed instance shows placeholders everywhere, with percentFraction kept as a
 * number beside its text form. The three getters choose between paired readings by
 * ChargeDisplayMode, so a caller passes one mode and gets values from a consistent set. Sorting
 * through NameComparable keys on name.
 */
package com.zenriren.feature.home.model

import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.battery.state.StatusValue
import com.zenriren.common.NameComparable

data class BatteryDataUIModel(
    val originName: String = "-",
    val name: String = "-",
    val macAddress: String = "-",

    val cycle: String = "-",
    val nominalCapacityA: String = "-",
    val nominalCapacityW: String = "-",
    val remainingCapacityA: String = "-",
    val remainingCapacityW: String = "-",
    val percentFraction: Double = 0.0,
    val percentCapacity: String = "-",
    val current: String = "-",
    val voltage: String = "-",
    val power: String = "-",
    val remainingUseTime: String = "-",
    val remainingUseTimeDescription: String = "-",

    val status: String = "-",
    val statuses: List<StatusValue> = listOf(),

    val temperature: Array<String> = arrayOf("-"),
    val cellVoltage: Array<String> = Array(4) { "-" }
): NameComparable {
    fun getNominalCapacity(chargeDisplayMode: ChargeDisplayMode): String {
        // Only ChargeDisplayMode.Current selects the A variant; every other mode falls through to
        // the W variant, and the next two getters follow the same rule.
        return if (chargeDisplayMode == ChargeDisplayMode.Current) {
            nominalCapacityA
        } else {
            nominalCapacityW
        }
    }

    fun getRemainingCapacity(chargeDisplayMode: ChargeDisplayMode): String {
        return if (chargeDisplayMode == ChargeDisplayMode.Current) {
            remainingCapacityA
        } else {
            remainingCapacityW
        }
    }

    fun getCurrentOrPower(chargeDisplayMode: ChargeDisplayMode): String {
        return if (chargeDisplayMode == ChargeDisplayMode.Current) {
            current
        } else {
            power
        }
    }

    // Uses the editable name rather than originName, so renaming changes sort order.
    override val compareName: String
        get() = name
}
