/*
 * Zero-argument handler bound to one device; each call hands its macAddress to
 * onDisconnectLongClick.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ScanSideMenuExpandedDisconnectLong(
    private val onDisconnectLongClick: (String) -> Unit,
    private val device: DeviceItem,
) : () -> Unit {
    override fun invoke() {
        onDisconnectLongClick.invoke(device.macAddress)
    }
}
