/*
 * Builds a log line pairing one battery's advertised name with the disconnect-all step.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

private class DisconnectAllBatteryNameLog(
    private val battery: BaseBattery
) : () -> String {
    override fun invoke(): String {
        return "${battery.device.adData.name} disconnect() disconnectAllBatteries"
    }
}
