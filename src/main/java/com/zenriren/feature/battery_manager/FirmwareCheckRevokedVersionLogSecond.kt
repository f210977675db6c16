/*
 * Produces the same revoked-version text as FirmwareCheckRevokedVersionLog, so the two log lines
 * cannot be told apart.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.data.repo.model.firmware.BatteryFirmwareInfo

private class FirmwareCheckRevokedVersionLogSecond(
    private val revokedVersion: BatteryFirmwareInfo
) : () -> String {
    override fun invoke(): String {
        return "FIRMWARE CHECK ______  revokedVersion=$revokedVersion"
    }
}
