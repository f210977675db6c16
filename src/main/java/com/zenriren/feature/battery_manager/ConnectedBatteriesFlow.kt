/*
 * Exposes only connected batteries: each collection collects the upstream list flow afresh through
 * ConnectedBatteryFilter, so upstream work repeats per collector.
 */
package com.zenriren.feature.battery_manager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedBatteriesFlow(
    private val upstream: Flow<List<BatteryData>>
) : Flow<List<BatteryData>> {

    override suspend fun collect(collector: FlowCollector<List<BatteryData>>) {
        upstream.collect(ConnectedBatteryFilter(collector))
    }


}
