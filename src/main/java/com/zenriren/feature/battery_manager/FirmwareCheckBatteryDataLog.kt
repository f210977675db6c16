/*
 * Builds a firmware-check log line showing the given battery data's string form.
 */
package com.zenriren.feature.battery_manager

private class FirmwareCheckBatteryDataLog(
    private val belyBattery: BatteryData
) : () -> String {
    override fun invoke(): String {
        return "FIRMWARE CHECK ______  belyBattery=$belyBattery"
    }
}
