/*
 * Builds a firmware-check log line for a revoked firmware version; its text matches
 * FirmwareCheckRevokedVersionLogSecond exactly.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.data.repo.model.firmware.BatteryFirmwareInfo

private class FirmwareCheckRevokedVersionLog(
    private val revokedVersion: BatteryFirmwareInfo
) : () -> String {
    override fun invoke(): String {
        return "FIRMWARE CHECK ______  revokedVersion=$revokedVersion"
    }
}
