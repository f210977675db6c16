/*
 * Forwards each emitted battery list downstream as only its size, so a three-item list emits 3.
 */
package com.zenriren.feature.battery_manager

import kotlinx.coroutines.flow.FlowCollector

internal class BatteryCountCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<List<BatteryData>> {

    override suspend fun emit(value: List<BatteryData>) {
        collector.emit(value.size)
    }


}
