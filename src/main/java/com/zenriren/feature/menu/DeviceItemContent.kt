/*
 * Draws the device at the given index as a ScanMenuItem. It turns the caller's address-taking
 * callbacks into handlers that are already bound to that item's macAddress.
 */
package com.zenriren.feature.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.zenriren.feature.menu.widget.DeviceItem
import com.zenriren.feature.menu.widget.ScanMenuItem

@Composable
internal fun LazyItemScope.DeviceItemContent(
    index: Int,
    items: List<DeviceItem>,
    onConnectClick: (String) -> Unit,
    onDisconnectClick: (String) -> Unit,
    onDisconnectLongClick: (String) -> Unit,
    onAutoConnect: (String, Boolean) -> Unit,
    onOpenRenameDialog: (String, String, String) -> Unit
) {
    // Throws IndexOutOfBoundsException when index is outside items, so index must come from the
    // same list that is passed in.
    val item = items[index]

    // Each wrapper is remembered with both the callback and the item as keys, so its lambda is
    // rebuilt only when either one changes; the rename callback is passed on unwrapped.
    ScanMenuItem(
        item = item,
        onConnectClick = remember(onConnectClick, item) {
            { onConnectClick(item.macAddress) }
        },
        onDisconnectClick = remember(onDisconnectClick, item) {
            { onDisconnectClick(item.macAddress) }
        },
        onDisconnectLongClick = remember(onDisconnectLongClick, item) {
            { onDisconnectLongClick(item.macAddress) }
        },
        onAutoConnect = remember(onAutoConnect, item) {
            { checked: Boolean ->
                onAutoConnect(item.macAddress, checked)
            }
        },
        onOpenRenameDialog = onOpenRenameDialog
    )
}
