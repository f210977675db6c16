/*
 * Content-type lambda that ignores the device and returns null for every item.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

object ScanSideMenuCompactNoContentType : (DeviceItem) -> Nothing? {
    override fun invoke(item: DeviceItem): Nothing? = null
}
