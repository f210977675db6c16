/*
 * Shows a summary of the selected batteries, read from SelectedBatteries: totals, temperature,
 * per-cell voltages, state of charge, remaining time and a status line. The fragment subscribes
 * when its view is created and unsubscribes when the view is destroyed. Each update() call redraws
 * the summary, and a change in the selected count also reruns updateDescriptions. With several
 * batteries a Timer drives timerTick, which moves actBatteryIndex forward through
 * selectNextBattery and redraws. With one battery or none, the tick runs once directly.
 */
package com.zenriren

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zenriren.databinding.InfoBatterySummaryBinding

import java.util.Timer
import java.util.TimerTask

class InfoBatterySummaryFragment : Fragment(), IBatterySubscriber {

    private lateinit var binding: InfoBatterySummaryBinding
    var timer: Timer? = null
    /**
     * Last itemCount seen by update(); null makes the next update rerun updateDescriptions.
     */
    var actDeviceCount: Int? = null
    var actBattery: ZenrirenBattery? = null
    /**
     * Position in SelectedBatteries of the battery named in the status line; null when nothing is
     * selected.
     */
    var actBatteryIndex: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = InfoBatterySummaryBinding.inflate(inflater, container, false)
        SelectedBatteries.registerSubscriber(this)
        return binding.root
    }

    override fun onDestroyView() {
        SelectedBatteries.unregisterSubscriber(this)
        // The timer stops with the view; the next view's first update starts it again.
        timer?.cancel()
        timer = null
        actDeviceCount = null
        super.onDestroyView()
    }

    override fun update() {
        // Reruns updateDescriptions only when the count changes, so an existing timer is not
        // recreated on every update.
        if (actDeviceCount == null || actDeviceCount != SelectedBatteries.itemCount) {
            actDeviceCount = SelectedBatteries.itemCount
            updateDescriptions()
        }
        updateSummary()
    }

    // With more than one battery selected, the status line cycles through them every two seconds.
    fun updateDescriptions() {
        binding.apply {
            if (SelectedBatteries.itemCount > 1) {
                // The null check keeps a single timer; the zero delay makes the first tick
                // immediate.
                if (timer == null) {
                    timer = Timer().apply {
                        scheduleAtFixedRate(object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer's own thread, so the tick is handed
                                // to ZenrirenApp.post.
                                ZenrirenApp.post {
                                    timerTick()
                                }
                            }
                        }, 0, 2000)
                    }
                }
            } else {
                if (timer != null) {
                    timer?.cancel()
                    timer?.purge()
                    timer = null
                }
                // One direct tick selects index 0 when one battery is selected, or clears
                // actBattery when none is.
                timerTick()
            }
        }
    }

    /**
     * Advances with wraparound: with 3 batteries, index 2 becomes 3, which wraps to 0; a null
     * index starts at 0; an empty selection gives null.
     */
    private fun selectNextBattery() {
        if (actBatteryIndex == null) {
            actBatteryIndex = if (SelectedBatteries.itemCount > 0) 0 else null
        } else {
            actBatteryIndex = if (SelectedBatteries.itemCount == 0) {
                null
            } else {
                actBatteryIndex = actBatteryIndex!! + 1
                if (actBatteryIndex!! >= SelectedBatteries.itemCount) 0 else actBatteryIndex
            }
        }
        actBattery = if (actBatteryIndex != null) SelectedBatteries[actBatteryIndex!!] else null
    }

    internal fun timerTick() {
        val actBt = actBattery
        selectNextBattery()
        // The batteries are compared by equals; if the step lands on the battery already shown and
        // several are selected, it steps once more so the status line changes.
        if (actBattery == actBt && SelectedBatteries.itemCount > 1) {
            selectNextBattery()
        }
        updateSummary()
    }

    private fun updateSummary() {
        binding.tvVoltage.text = SelectedBatteries.totalVoltage?.let { String.format("%.2fV", it) }
        binding.tvCharging.text = SelectedBatteries.totalCurrent?.let { String.format("%.2fA", it) }
        binding.tvTemperature.text = SelectedBatteries.temperature[0]?.let { String.format("%.1f°C", it) }
        binding.tvCapacity.text = SelectedBatteries.designedCapacity?.let { String.format("%.0fAh", it) }
        binding.tvRemainCapacity.text = SelectedBatteries.calculatedRemainingCapacity?.let { String.format("%.0fAh", it) }

        // The battery name is prefixed only when several are selected, because the line then
        // cycles between them.
        binding.tvStatus.text = if (SelectedBatteries.itemCount > 1) {
            (actBattery?.name?.let { "$it: " } ?: "") + (actBattery?.workingStatusText ?: "")
        } else {
            actBattery?.workingStatusText ?: ""
        }

        binding.tvCycle.text = SelectedBatteries.chargingNumber?.let { String.format("%.0f", it) }
        binding.tvCellVoltOne.text = SelectedBatteries.cellVoltage[0]?.let { String.format("%.2fV", it) }
        binding.tvCellVoltTwo.text = SelectedBatteries.cellVoltage[1]?.let { String.format("%.2fV", it) }
        binding.tvCellVoltThree.text = SelectedBatteries.cellVoltage[2]?.let { String.format("%.2fV", it) }
        binding.tvCellVoltFour.text = SelectedBatteries.cellVoltage[3]?.let { String.format("%.2fV", it) }

        // Example: 50Ah remaining of 100Ah designed gives 50; a null result sets the bar to 0.
        binding.progressSoc.progress = ((SelectedBatteries.calculatedRemainingCapacity / SelectedBatteries.designedCapacity) * 100.0)?.toInt() ?: 0
        binding.tvSoc.text = ((SelectedBatteries.calculatedRemainingCapacity / SelectedBatteries.designedCapacity) * 100.0)?.let { String.format("%.0f%%", it) }
        SelectedBatteries.totalCurrent?.let { totalCurrent ->
            when {
                // Negative current means discharging: 40Ah remaining at -8A gives 5.0 to
                // getTimeDescription.
                totalCurrent < 0 -> {
                    binding.tvRemainUseTime.text = ZenrirenBattery.getTimeDescription((SelectedBatteries.calculatedRemainingCapacity / -totalCurrent))
                }
                totalCurrent == 0.0 -> {
                    binding.tvRemainUseTime.text = "-"
                }
                else -> {
                    // Positive current means charging toward the designed capacity: 100Ah
                    // designed, 40Ah remaining at 20A gives 3.0.
                    binding.tvRemainUseTime.text = ZenrirenBattery.getTimeDescription(((SelectedBatteries.designedCapacity - SelectedBatteries.calculatedRemainingCapacity) / totalCurrent))
                }
            }
        } ?: kotlin.run {
            // Without a current reading, the remaining-time text is cleared.
            binding.tvRemainUseTime.text = null
        }
    }
}
