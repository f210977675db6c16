/*
 * Turns the disconnect long-click callback into a no-argument action fixed to one device's
 * macAddress.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ConnectedDeviceDisconnectLongClickAction(
    private val onDisconnectLongClick: (String) -> Unit,
    private val device: DeviceItem
) : Function0<Unit> {
  override operator fun invoke() {
    onDisconnectLongClick(device.macAddress)
  }
}
