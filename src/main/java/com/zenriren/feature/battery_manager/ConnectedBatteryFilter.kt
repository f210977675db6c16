/*
 * Keeps only batteries whose connection is established and emits that list downstream, preserving
 * upstream order and still emitting when nothing matches.
 */
package com.zenriren.feature.battery_manager

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedBatteryFilter(
    private val collector: FlowCollector<List<BatteryData>>
) : FlowCollector<List<BatteryData>> {

    override suspend fun emit(value: List<BatteryData>) {
        val connected = value.filter {
            it.batteryDataInfo.isConnectionEstablished
        }
        collector.emit(connected)
    }


}
