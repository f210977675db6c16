/*
 * Suspends collecting connection states and calls the battery's change notification for each one.
 */
package com.zenriren.battery.bely

class BelyConnectionStateWatcher(
    private val battery: BelyBattery,
) {
    suspend fun watch() {
        battery.connectionStateFlow.collect { _ ->
            battery.notifyValuesChanged()
        }
    }
}
