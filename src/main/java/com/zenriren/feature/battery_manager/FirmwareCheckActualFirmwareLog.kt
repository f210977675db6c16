/*
 * Builds a firmware-check log line from the actual firmware info's string form, taken when
 * invoked.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.data.repo.model.firmware.BatteryFirmwareInfo

private class FirmwareCheckActualFirmwareLog(
    private val actualFirmware: BatteryFirmwareInfo
) : () -> String {
    override fun invoke(): String {
        return "FIRMWARE CHECK ______  actualFirmware=$actualFirmware"
    }
}
