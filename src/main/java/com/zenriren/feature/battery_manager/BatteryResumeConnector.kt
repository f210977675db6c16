/*
 * Suspending callback that connects one fixed battery when run and ignores the coroutine scope it
 * receives.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

import kotlinx.coroutines.CoroutineScope

private class BatteryResumeConnector(
    private val battery: BaseBattery
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        battery.connect()
    }
}
