/*
 * Index-to-key adapter: invoke(i) yields key(items[i]) over the captured items list.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ItemKeyAt2(
    private val key: (DeviceItem) -> Any,
    private val items: List<DeviceItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
