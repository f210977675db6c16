/*
 * Suspending callback that connects whichever battery the shared reference holds when it runs.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

private class BatteryConnector(
    private val battery: Ref.ObjectRef<BaseBattery>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The element is read at call time, so a battery assigned after construction is the one
        // connected.
        battery.element.connect()
    }
}
