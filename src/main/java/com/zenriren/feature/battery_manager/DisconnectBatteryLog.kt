/*
 * Builds a disconnect log line with the requested MAC address; a null battery or missing name
 * prints as null.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

private class DisconnectBatteryLog(
    private val battery: BaseBattery?,
    private val macAddress: String
) : () -> String {
    override fun invoke(): String {
        return "${battery?.device?.adData?.name} disconnectBattery(macAddress$macAddress)"
    }
}
