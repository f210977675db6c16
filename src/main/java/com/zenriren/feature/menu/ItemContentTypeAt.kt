/*
 * Turns a content-type function on items into an index-based (Int) -> Any? lookup over the
 * captured list.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

internal class ItemContentTypeAt(
    private val contentType: (DeviceItem) -> Any?,
    private val items: List<DeviceItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
