/*
 * Also adapts content type to indices: each call looks up items[index] and passes that device to
 * contentType.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

class ScanSideMenuCompactContentType2(
    private val contentType: (DeviceItem) -> Any?,
    private val items: List<DeviceItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
