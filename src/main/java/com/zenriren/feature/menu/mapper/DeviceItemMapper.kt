/*
 * Converts a BatteryData record into the DeviceItem the menu list shows. It copies the identity,
 * signal and version fields one to one, and turns the connection state into a button state.
 */
package com.zenriren.feature.menu.mapper

import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.feature.battery_manager.BatteryData
import com.zenriren.feature.menu.widget.ConnectButtonState
import com.zenriren.feature.menu.widget.DeviceItem

fun BatteryData.toDeviceItem(): DeviceItem {
    return DeviceItem(
        macAddress = macAddress,
        name = displayName,
        originalName = batteryName,
        decibels = decibels,
        rssi = rssi,
        rssiPercent = rssiPercent,
        isAutoConnect = isAutoConnect,
        connectState = when (connectionState) {
            // Only Connected and Connecting get their own button state; every other
            // ConnectionState value falls to DISCONNECTED through the else branch.
            ConnectionState.Connected -> ConnectButtonState.CONNECTED
            ConnectionState.Connecting -> ConnectButtonState.CONNECTING
            else -> ConnectButtonState.DISCONNECTED
        },
        fw = fwVersion,
        bootVersion = bootVersion,
        bluetoothModuleFullVersion = bluetoothModuleFullVersion,
        bLEVersionOnlyNumber = bluetoothModuleOnlyNumberVersion,
        belyBatteryType = belyBatteryType
    )
}
