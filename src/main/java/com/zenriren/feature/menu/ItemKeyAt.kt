/*
 * Turns a per-item key function into an index-based key lookup; an index outside items throws.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ItemKeyAt(
    private val key: (DeviceItem) -> Any,
    private val items: List<DeviceItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
