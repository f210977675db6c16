package com.zenriren.feature.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenriren.feature.menu.widget.DeviceItem
import com.zenriren.feature.menu.widget.ScanMenuItem

class ScanSideMenuCompactItem(
    private val items: List<DeviceItem>,
    private val onConnectClick: (String) -> Unit,
    private val onDisconnectClick: (String) -> Unit,
    private val onDisconnectLongClick: (String) -> Unit,
    private val onAutoConnect: (String, Boolean) -> Unit,
    private val onOpenRenameDialog: (DeviceItem, String, String) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws here, before anything is drawn.
        val uiModel = items[index]

        // Each remember is keyed on both the callback and uiModel, so a wrapper is rebuilt only
        // when one of them changes; onOpenRenameDialog passes through unwrapped because it already
        // receives the DeviceItem.
        ScanMenuItem(
            device = uiModel,
            onItemClick = remember(onConnectClick, uiModel) { ScanSideMenuCompactConnect(onConnectClick, uiModel) },
            onActionBtnClick = remember(onDisconnectClick, uiModel) {
                ScanSideMenuCompactDisconnect(onDisconnectClick, uiModel)
            },
            onLongClick = remember(onDisconnectLongClick, uiModel) {
                ScanSideMenuCompactDisconnectLong(onDisconnectLongClick, uiModel)
            },
            onAutoConnect = remember(onAutoConnect, uiModel) { ScanSideMenuCompactAutoConnect(onAutoConnect, uiModel) },
            onOpenRenameDialog = onOpenRenameDialog,
        )
    }
}
