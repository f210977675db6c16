/*
 * Index-to-key adapter over items, declared to return Any? even though key itself never yields
 * null.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.widget.DeviceItem

class ScanSideMenuCompactKey2(
    private val key: (DeviceItem) -> Any,
    private val items: List<DeviceItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
