/*
 * Refreshes one battery for BatteryManagerImpl: a writable battery requests basic data, while a
 * non-writable one with an established connection has its values cleared and a reconnect
 * attempted. Request failures are logged and swallowed, never rethrown.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

import kotlinx.coroutines.channels.ClosedReceiveChannelException

internal suspend fun BatteryManagerImpl.updateBatteryData(battery: BaseBattery) {
    if (!battery.canWrite) {
        if (battery.device.isConnectionEstablished) {
            battery.clearValues()
            battery.tryReconnect()
        }
        // Returns without requesting data, even after a reconnect attempt.
        return
    }
    try {
        battery.requestBasicData()
    } catch (e: Exception) {
        e.printStackTrace()
        batteryLogger.log {
            "updatePvValues() error: ${battery.device.adData.name}"
        }
        batteryLogger.log {
            "updatePvValues() error: ${e.message}"
        }
        // A closed channel means the connection is gone: drop the cached values and disconnect
        if (e is ClosedReceiveChannelException) {
            batteryLogger.log {
                "updatePvValues() error: in closed"
            }
            battery.clearValues()
            battery.disconnect()
        }
    }
}
