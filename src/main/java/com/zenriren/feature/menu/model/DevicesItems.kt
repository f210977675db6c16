/*
 * Groups connected and available device lists with a count; by default both lists are empty and
 * the count is zero.
 */
package com.zenriren.feature.menu.model

import com.zenriren.feature.menu.widget.DeviceItem

data class DevicesItems(
    val connectedDevices: List<DeviceItem> = listOf(),
    val availableDevices: List<DeviceItem> = listOf(),
    val generalQuantity: Int = 0
)
