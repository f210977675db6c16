/*
 * Stateless single instance that returns a fixed message for disconnecting all batteries.
 */
package com.zenriren.feature.battery_manager

private object DisconnectAllBatteriesLog : () -> String {
    override fun invoke(): String {
        return "BatteryManager disconnectAllBatteries"
    }
}
