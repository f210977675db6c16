/*
 * Holds the currently selected batteries as a list adapter whose rows are inflated info-battery
 * views, and exposes combined readings computed across them. It subscribes to each battery it adds
 * and passes every battery update, and every add, remove or clear, on to its own subscribers so
 * that they can reread the aggregate properties.
 */
package com.zenriren

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenriren.databinding.InfoBatteryFragmentBinding

/**
 * Summary for selected batteries
 */
object SelectedBatteries : BatteryListAdapter<InfoBatteryFragmentBinding>({ parent: ViewGroup, viewType: Int ->
    val binding = InfoBatteryFragmentBinding.inflate(
        LayoutInflater.from(parent.context), parent, /* attachToParent= */ false
    )
    InfoBatteryFragmentHolder(binding)
}), IBatterySubscriber {

    // Indexed read-only property whose subclasses compute each index's value on demand from the
    // current battery list.
    abstract class ArrayProp {
        abstract operator fun get(index: Int): Double?
    }

    private val subscribers = mutableSetOf<IBatterySubscriber>()

    // Calls update at once so a new subscriber sees the current aggregates without waiting for a
    // change; a duplicate registration leaves the set unchanged but still triggers this update.
    fun registerSubscriber(subscriber: IBatterySubscriber) {
        subscribers.add(subscriber)
        subscriber.update()
    }

    fun unregisterSubscriber(subscriber: IBatterySubscriber) {
        subscribers.remove(subscriber)
    }

    private fun updateSubscribers() {
        for (subscriber in subscribers) {
            subscriber.update()
        }
    }

    override fun update() {
        updateSubscribers()
    }

    // Averages the index-th temperature over all selected batteries on every read; nothing is
    // cached.
    val temperature = object : ArrayProp() {
        override fun get(index: Int): Double? {
            val values = batteries
                .map { it.temperature[index] }
            return Extensions.avgDouble(values.iterator())
        }
    }

    val cellVoltage = object : ArrayProp() {
        override fun get(index: Int): Double? {
            val values = batteries
                .map { it.cellVoltage[index] }
            return Extensions.avgDouble(values.iterator())
        }
    }

    val totalVoltage : Double?
        get() = Extensions.avgDouble(batteries
            .map { it.totalVoltage }
            .iterator())

    // Current and capacities are summed across batteries, while voltages and the charging number
    // are averaged.
    val totalCurrent : Double?
        get() = Extensions.sum(batteries
            .map { it.totalCurrent }
            .iterator())

    val designedCapacity : Double?
        get() = Extensions.sum(batteries
            .map { it.designedCapacity }
            .iterator())

    val calculatedRemainingCapacity : Double?
        get() = Extensions.sum(batteries
            .map { it.calculatedRemainingCapacity }
            .iterator())

    val chargingNumber : Double?
        get() = Extensions.avgInt(batteries
            .map { it.chargingNumber }
            .iterator())

    // Ratio of summed remaining capacity to summed designed capacity; for example, 30 over 60
    // gives 0.5.
    val SOC : Double? get() = calculatedRemainingCapacity.div(designedCapacity)

    // Subscribes to the battery before adding it, then notifies subscribers once the aggregates
    // include it.
    override fun addBattery(battery: ZenrirenBattery) {
        battery.registerSubscriber(this)
        super.addBattery(battery)
        updateSubscribers()
    }

    override fun removeBattery(battery: ZenrirenBattery) {
        super.removeBattery(battery)
        battery.unregisterSubscriber(this)
        updateSubscribers()
    }

    // Notifies subscribers after the list is emptied so they reread the aggregates.
    override fun clear() {
        super.clear()
        updateSubscribers()
    }

}
