/*
 * Builds a firmware-check log line showing the battery info from firmware data.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.data.repo.model.firmware.BatteryInfo

private class FirmwareCheckBatteryInfoLog(
    private val firmwareBatteryInfo: BatteryInfo
) : () -> String {
    override fun invoke(): String {
        return "FIRMWARE CHECK ______  firmwareBatteryInfo=$firmwareBatteryInfo"
    }
}
