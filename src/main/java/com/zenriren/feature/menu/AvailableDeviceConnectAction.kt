/*
 * Turns the connect callback into a no-argument action fixed to one device's macAddress.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class AvailableDeviceConnectAction(
    private val onConnectClick: (String) -> Unit,
    private val device: DeviceItem
) : Function0<Unit> {
  override operator fun invoke() {
    onConnectClick(device.macAddress)
  }
}
