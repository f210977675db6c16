package com.zenriren.feature.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenriren.feature.menu.widget.DeviceItem
import com.zenriren.feature.menu.widget.ScanMenuItem

internal fun connectedDeviceItem(
    devices: List<DeviceItem>,
    onConnectClick: (String) -> Unit,
    onDisconnectClick: (String) -> Unit,
    onDisconnectLongClick: (String) -> Unit,
    onAutoConnect: (String, Boolean) -> Unit,
    onOpenRenameDialog: (String, String, String) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    // An index outside items throws here, before anything is drawn.
    val uiModel = devices[index]

    // Each remember is keyed on both the callback and uiModel, so a wrapper is rebuilt only
    // when one of them changes; onOpenRenameDialog passes through unwrapped because ScanMenuItem
    // hands it the item's address and names itself.
    ScanMenuItem(
        item = uiModel,
        onConnectClick = remember(onConnectClick, uiModel) { ConnectedDeviceConnectAction(onConnectClick, uiModel) },
        onDisconnectClick = remember(onDisconnectClick, uiModel) {
            ConnectedDeviceDisconnectAction(onDisconnectClick, uiModel)
        },
        onDisconnectLongClick = remember(onDisconnectLongClick, uiModel) {
            ConnectedDeviceDisconnectLongClickAction(onDisconnectLongClick, uiModel)
        },
        onAutoConnect = remember(onAutoConnect, uiModel) { ConnectedDeviceAutoConnectAction(onAutoConnect, uiModel) },
        onOpenRenameDialog = onOpenRenameDialog,
    )
}
