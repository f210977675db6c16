/*
 * Describes a battery model with its current firmwares, revoked firmwares, version list and
 * overrides, grouped by type.
 */
package com.zenriren.data.repo.model.firmware

/**
 * The revoked and version lists are non-null, while firmwareOverrides alone may be null.
 */
data class BatteryInfo(
    val model: String?,
    val from: String?,
    val till: String?,
    val actualVictronFirmware: BatteryFirmwareInfo?,
    val actualNmea2000Firmware: BatteryFirmwareInfo?,
    val revokedVictronFirmwares: List<BatteryFirmwareInfo>,
    val revokedNmea2000Firmwares: List<BatteryFirmwareInfo>,
    val nmeaBatteriesVersions: List<String>,
    val firmwareOverrides: List<FirmwareOverride>?
)
