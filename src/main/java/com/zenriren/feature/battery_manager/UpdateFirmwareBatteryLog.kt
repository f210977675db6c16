/*
 * Builds a firmware-update log line on invoke, reading battery.canWrite at that moment rather than
 * at construction.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

internal class UpdateFirmwareBatteryLog(
    private val macAddress: String,
    private val battery: BaseBattery
) : () -> String {
    override fun invoke(): String =
        "updateFirmware() macAddress$macAddress battery.canWrite${battery.canWrite}"
}
