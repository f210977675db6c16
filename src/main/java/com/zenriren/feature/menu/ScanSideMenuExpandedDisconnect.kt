/*
 * Zero-argument handler bound to one device; each call passes its macAddress to onDisconnectClick.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ScanSideMenuExpandedDisconnect(
    private val onDisconnectClick: (String) -> Unit,
    private val device: DeviceItem,
) : () -> Unit {
    override fun invoke() {
        onDisconnectClick.invoke(device.macAddress)
    }
}
