/*
 * Draws the device at the given index as a ScanMenuItem, with handlers bound to its macAddress.
 * Each handler is built as a named local value before the single ScanMenuItem call.
 */
package com.zenriren.feature.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.zenriren.feature.menu.widget.DeviceItem
import com.zenriren.feature.menu.widget.ScanMenuItem

@Composable
internal fun LazyItemScope.DeviceItemContentWithActions(
    index: Int,
    items: List<DeviceItem>,
    onConnectClick: (String) -> Unit,
    onDisconnectClick: (String) -> Unit,
    onDisconnectLongClick: (String) -> Unit,
    onAutoConnect: (String, Boolean) -> Unit,
    onOpenRenameDialog: (String, String, String) -> Unit
) {
    // Throws IndexOutOfBoundsException for an index outside items.
    val item = items[index]

    // Keyed on callback and item: if a recomposition puts a different item at this index, the
    // lambda is rebuilt so clicks target the new address.
    val connectClick =
        remember(onConnectClick, item) {
            { onConnectClick(item.macAddress) }
        }
    val disconnectClick =
        remember(onDisconnectClick, item) {
            { onDisconnectClick(item.macAddress) }
        }
    val disconnectLongClick =
        remember(onDisconnectLongClick, item) {
            { onDisconnectLongClick(item.macAddress) }
        }
    // Adapts the two-argument callback to a Boolean-only handler, fixing the first argument to
    // this item's address.
    val autoConnectChange =
        remember(onAutoConnect, item) {
            { checked: Boolean ->
                onAutoConnect(item.macAddress, checked)
            }
        }

    // The rename callback is passed through as given, without a remembered wrapper.
    ScanMenuItem(
        item = item,
        onConnectClick = connectClick,
        onDisconnectClick = disconnectClick,
        onDisconnectLongClick = disconnectLongClick,
        onAutoConnect = autoConnectChange,
        onOpenRenameDialog = onOpenRenameDialog
    )
}
