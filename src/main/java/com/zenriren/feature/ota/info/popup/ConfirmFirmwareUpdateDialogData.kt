/*
 * Immutable value holder bundling a MAC address, firmware version and id, and battery type.
 */
package com.zenriren.feature.ota.info.popup

import com.zenriren.feature.battery_manager.BelyBatteryType

/**
 * Equality and hashing compare all four fields.
 */
data class ConfirmFirmwareUpdateDialogData(
    val macAddress: String,
    val firmwareVersion: String,
    val firmwareId: String,
    val belyBatteryType: BelyBatteryType,
)
