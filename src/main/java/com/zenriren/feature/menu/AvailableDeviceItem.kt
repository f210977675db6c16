package com.zenriren.feature.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenriren.feature.menu.widget.DeviceItem
import com.zenriren.feature.menu.widget.ScanMenuItem

internal fun availableDeviceItem(
    devices: List<Any?>,
    onConnectClick: (String) -> Unit,
    onDisconnectClick: (String) -> Unit,
    onDisconnectLongClick: (String) -> Unit,
    onAutoConnect: (String, Boolean) -> Unit,
    onOpenRenameDialog: (String, String, String) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    // devices is typed Any?, so this cast throws if the entry is null or is not a DeviceItem.
    val uiModel = devices[index] as DeviceItem

    // Wrappers are remembered against both the callback and uiModel, so they are rebuilt only
    // when either changes; onOpenRenameDialog already takes the item's address and names and is
    // passed as is.
    ScanMenuItem(
        item = uiModel,
        onConnectClick = remember(onConnectClick, uiModel) { AvailableDeviceConnectAction(onConnectClick, uiModel) },
        onDisconnectClick = remember(onDisconnectClick, uiModel) {
            AvailableDeviceDisconnectAction(onDisconnectClick, uiModel)
        },
        onDisconnectLongClick = remember(onDisconnectLongClick, uiModel) {
            AvailableDeviceDisconnectLongClickAction(onDisconnectLongClick, uiModel)
        },
        onAutoConnect = remember(onAutoConnect, uiModel) { AvailableDeviceAutoConnectAction(onAutoConnect, uiModel) },
        onOpenRenameDialog = onOpenRenameDialog,
    )
}
