/*
 * Reduces the data of all connected batteries to one summary for the home screen. Capacities,
 * current and power are summed across batteries. Percentages, voltage, the first temperature
 * reading and four cell voltages are averaged. Both kinds of reduction use nullable arithmetic
 * operators imported from the common package. It also derives a remaining-use or time-to-full
 * estimate from the summed current and builds one status entry per battery.
 */
package com.zenriren.feature.home.calculator

import com.zenriren.R
import com.zenriren.app.ZenrirenApp
import com.zenriren.common.BatteriesUtils
import com.zenriren.common.div
import com.zenriren.common.minus
import com.zenriren.common.plus
import com.zenriren.feature.home.model.AverageBatteriesValues
import com.zenriren.feature.home.model.BatteryDataUIFactory
import com.zenriren.feature.home.model.BatteryStatusModel
import com.zenriren.feature.battery_manager.BatteryData

object AverageValueCalculator {

    fun calculateAverageValue(
        batteries: List<BatteryData>
    ): AverageBatteriesValues {
        val nominalCapacityA = batteries
            .map { it.batteryDataInfo.nominalCapacityA }
            .sum()

        val nominalCapacityW = batteries
            .map { it.batteryDataInfo.nominalCapacityW }
            .sum()

        val remainingCapacityA = batteries
            .map { it.batteryDataInfo.remainingCapacityA }
            .sum()

        val remainingCapacityW = batteries
            .map { it.batteryDataInfo.remainingCapacityW }
            .sum()

        val percentCapacityFraction = batteries
            .map { it.batteryDataInfo.percentCapacityFraction }
            .avg()

        val percentCapacity = batteries
            .map { it.batteryDataInfo.percentCapacity }
            .avg()

        val current = batteries
            .map { it.batteryDataInfo.current }
            .sum()

        val voltage = batteries
            .map { it.batteryDataInfo.voltage }
            .avg()

        val power = batteries
            .map { it.batteryDataInfo.power }
            .sum()

        // A cycle count is shown only for a single battery. With several batteries, null is passed
        // instead of combining their cycles.
        val cycle = if (batteries.size == 1) batteries.first().batteryDataInfo.cycle else null

        // A missing previewStatus becomes an empty string, so every battery still gets a status
        // entry.
        val statuses = batteries.map {
            BatteryStatusModel(
                macAddress = it.macAddress,
                name = it.displayName,
                status = it.batteryDataInfo.previewStatus ?: ""
            )
        }

        // The sign of the summed current picks the estimate. Zero or negative means discharging,
        // and the remaining capacity is divided by the drain: 20 remaining at a current of -5
        // gives 4. Positive means charging, and the missing capacity is divided by the current:
        // nominal 100, remaining 40, current 10 gives 6. With no current value the time is "-",
        // but it keeps the full-charge title.
        val (timeDescription, timeTitle) = if (current != null) {
            if (current <= 0) {
                BatteriesUtils.getTimeDescription(remainingCapacityA / -current) to ZenrirenApp.getString(R.string.remain_use_time)
            } else {
                BatteriesUtils.getTimeDescription((nominalCapacityA - remainingCapacityA) / current) to ZenrirenApp.getString(R.string.time_until_full_charge)
            }
        } else {
            "-" to ZenrirenApp.getString(R.string.time_until_full_charge)
        }

        // The temperature and cellVoltage arguments index fixed positions. Every battery needs at
        // least one temperature reading and four cell voltages, or the indexing throws.
        return BatteryDataUIFactory.average(
            nominalCapacityA = nominalCapacityA,
            nominalCapacityW = nominalCapacityW,
            remainingCapacityA = remainingCapacityA,
            remainingCapacityW = remainingCapacityW,
            percentFraction = percentCapacityFraction,
            percentCapacity = percentCapacity,
            current = current,
            voltage = voltage,
            power = power,
            cycle = cycle,
            remainingUseTime = timeDescription,
            remainingUseTimeDescription = timeTitle,
            statuses = statuses,
            temperature = arrayOf(batteries.map { it.batteryDataInfo.temperature[0] }.avg()),
            cellVoltage = arrayOf(
                batteries.map { it.batteryDataInfo.cellVoltage[0] }.avg(),
                batteries.map { it.batteryDataInfo.cellVoltage[1] }.avg(),
                batteries.map { it.batteryDataInfo.cellVoltage[2] }.avg(),
                batteries.map { it.batteryDataInfo.cellVoltage[3] }.avg(),
            )
        )
    }

    /**
     * Folds starting from null. How null entries combine, and what an empty list yields, are both
     * decided by the imported plus operator.
     */
    private fun List<Double?>.sum() = fold(null as Double?) { current, next ->
        current + next
    }

    private fun List<Double?>.avg() : Double? {
        var total: Double? = null
        var count = 0
        // count tallies only non-null entries, so a missing reading is left out of the divisor
        // instead of counting as zero.
        forEach { total = total + it; if (it != null) count+=1 }
        return total / count.toDouble()
    }
}
