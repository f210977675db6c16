/*
 * Holds one battery's signal strength, names, address, connection state, auto-connect flag and
 * values; name-based comparison uses displayName rather than batteryName.
 */
package com.zenriren.feature.manager

import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.common.NameComparable
import com.zenriren.data.ble.device.ConnectionState

data class BatteryData(
    val rssi: Int,
    val rssiPercent: Int,
    val batteryName: String,
    val displayName: String,
    val macAddress: String,
    val isAutoConnect: Boolean,
    val connectionState: ConnectionState,
    val batteryDataInfo: BatteryValuesModel
) : NameComparable {
    override val compareName: String
        get() = displayName
}
