/*
 * Binds one device to a Boolean toggle callback: each call forwards the new value with that
 * device's macAddress, read at call time.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ScanSideMenuExpandedAutoConnect(
    private val onAutoConnect: (String, Boolean) -> Unit,
    private val device: DeviceItem,
) : (Boolean) -> Unit {
    override fun invoke(autoConnect: Boolean) {
        onAutoConnect.invoke(device.macAddress, autoConnect)
    }
}
