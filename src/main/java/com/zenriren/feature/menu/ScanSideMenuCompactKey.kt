/*
 * Adapts a per-device key lambda to list indices by passing items[index] to key on each call.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

class ScanSideMenuCompactKey(
    private val key: (DeviceItem) -> Any,
    private val items: List<DeviceItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
