/*
 * Binds one device's macAddress into the auto-connect callback, so a caller passes only the
 * enabled flag.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ConnectedDeviceAutoConnectAction(
    private val onAutoConnect: (String, Boolean) -> Unit,
    private val device: DeviceItem
) : Function1<Boolean, Unit> {
  override operator fun invoke(enabled: Boolean) {
    onAutoConnect(device.macAddress, enabled)
  }
}
