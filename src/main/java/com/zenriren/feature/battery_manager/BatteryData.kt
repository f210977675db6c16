/*
 * Holds an immutable snapshot of one battery: its type, signal strength in three forms, names, MAC
 * address, connection state, firmware versions and measured values. Through NameComparable it
 * exposes displayName as its compareName.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.state.BatteryType
import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.common.NameComparable
import com.zenriren.data.ble.device.ConnectionState

data class BatteryData(
    val type: BatteryType,
    val decibels: Int,
    val rssi: Int,
    val rssiPercent: Int,
    val batteryName: String,
    val displayName: String,
    val macAddress: String,
    val isAutoConnect: Boolean,
    val connectionState: ConnectionState,
    val fwVersion: String?,
    val bootVersion: String?,
    val bluetoothModuleFullVersion: String?,
    val bluetoothModuleOnlyNumberVersion: String?,
    val batteryDataInfo: BatteryValuesModel,
    val belyBatteryType: BelyBatteryType? = null
) : NameComparable {
    /**
     * Returns displayName, not batteryName, so any comparison by name follows the label shown to
     * the user.
     */
    override val compareName: String
        get() = displayName
}
