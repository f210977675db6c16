package com.zenriren.feature.menu.widget

import com.zenriren.feature.battery_manager.BelyBatteryType

/**
 * One battery as the menu shows it, built by DeviceItemMapper from a BatteryData snapshot. name is
 * the display name (a saved custom name or the advertised one), originalName the advertised name.
 */
data class DeviceItem(
    val macAddress: String,
    val name: String,
    val originalName: String,
    val decibels: Int,
    val rssi: Int,
    val rssiPercent: Int,
    val isAutoConnect: Boolean,
    val connectState: ConnectButtonState,
    val fw: String?,
    val bootVersion: String?,
    val bluetoothModuleFullVersion: String?,
    val bLEVersionOnlyNumber: String?,
    val belyBatteryType: BelyBatteryType?,
)
