/*
 * Index-to-content-type adapter: invoke(i) returns contentType(items[i]) and throws when i is out
 * of range.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ItemContentTypeAt2(
    private val contentType: (DeviceItem) -> Any?,
    private val items: List<DeviceItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
