/*
 * Presents an upstream battery-list flow as a flow of counts, and every collection re-collects
 * upstream through BatteryCountCollector.
 */
package com.zenriren.feature.battery_manager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BatteryCountFlow(
    private val upstream: Flow<List<BatteryData>>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(BatteryCountCollector(collector))
    }


}
