/*
 * Turns a per-device content-type lambda into an index lookup over items; an out-of-range index
 * throws.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

class ScanSideMenuCompactContentType(
    private val contentType: (DeviceItem) -> Any?,
    private val items: List<DeviceItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
