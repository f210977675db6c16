/*
 * Builds a firmware-update log line containing only the MAC address.
 */
package com.zenriren.feature.battery_manager

internal class UpdateFirmwareMacLog(private val macAddress: String) : () -> String {
    override fun invoke(): String =
        "updateFirmware() macAddress$macAddress"
}
