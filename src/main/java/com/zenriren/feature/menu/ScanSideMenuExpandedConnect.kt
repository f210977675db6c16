/*
 * Zero-argument handler that calls onConnectClick with the bound device's macAddress, read anew on
 * each invocation.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ScanSideMenuExpandedConnect(
    private val onConnectClick: (String) -> Unit,
    private val device: DeviceItem,
) : () -> Unit {
    override fun invoke() {
        onConnectClick.invoke(device.macAddress)
    }
}
