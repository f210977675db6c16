/*
 * Fills one battery's info card each time update is called. Every nullable reading is formatted
 * with its unit, or a null reading sets null text and clears that view. The battery comes from the
 * base holder, and while it is null, update leaves every view unchanged. Remaining time is
 * capacity divided by current, passed to ZenrirenBattery.getTimeDescription.
 */
package com.zenriren

import com.zenriren.databinding.InfoBatteryFragmentBinding

class InfoBatteryFragmentHolder(private val binding: InfoBatteryFragmentBinding) : BatteryListAdapter.BatteryFragmentHolder<InfoBatteryFragmentBinding>(binding) {
    override fun update() {
        battery?.let {
            binding.tvAliasName.text = it.name
            binding.tvVoltage.text = it.totalVoltage?.let { "%.2fV".format(it) }
            binding.tvCharging.text = it.totalCurrent?.let { "%.2fA".format(it) }
            // Only the first temperature entry and cell voltages 0 to 3 are shown.
            binding.tvTemperature.text = it.temperature[0]?.let { "%.1f°C".format(it) }
            binding.tvCapacity.text = it.designedCapacity?.let { "%.0fAh".format(it) }
            binding.tvRemainCapacity.text =
                it.calculatedRemainingCapacity?.let { "%.0fAh".format(it) }
            binding.tvStatus.text = it.workingStatusText
            binding.tvCycle.text = it.chargingNumber?.let { "%d".format(it) }
            binding.tvCellVoltOne.text = it.cellVoltage[0]?.let { "%.2fV".format(it) }
            binding.tvCellVoltTwo.text = it.cellVoltage[1]?.let { "%.2fV".format(it) }
            binding.tvCellVoltThree.text = it.cellVoltage[2]?.let { "%.2fV".format(it) }
            binding.tvCellVoltFour.text = it.cellVoltage[3]?.let { "%.2fV".format(it) }
            // Negative current: time until empty; positive current: time until full
            it.totalCurrent?.let { current ->
                if (current < 0.0) {
                    // Discharging example: 50Ah remaining at -10A gives 50 / 10 = 5.0.
                    binding.tvRemainUseTime.text = ZenrirenBattery.getTimeDescription(it.calculatedRemainingCapacity / -current)
                } else if (current == 0.0) {
                    binding.tvRemainUseTime.text = "-"
                } else {
                    // Charging example: 100Ah designed and 40Ah remaining at 20A gives 60 / 20 =
                    // 3.0.
                    binding.tvRemainUseTime.text = ZenrirenBattery.getTimeDescription((it.designedCapacity - it.calculatedRemainingCapacity) / current)
                }
            } ?: run {
                binding.tvRemainUseTime.text = null
            }
        }
    }
}
