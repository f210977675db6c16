package com.zenriren.feature.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenriren.feature.menu.widget.DeviceItem
import com.zenriren.feature.menu.widget.ScanMenuItem

class ScanSideMenuCompactItem2(
    private val items: List<Any?>,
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
        // items is typed Any?, so this cast throws if the entry is null or is not a DeviceItem.
        val uiModel = items[index] as DeviceItem

        // Wrappers are remembered against both the callback and uiModel, so they are rebuilt only
        // when either changes; onOpenRenameDialog already takes the DeviceItem and is passed as
        // is.
        ScanMenuItem(
            device = uiModel,
            onItemClick = remember(onConnectClick, uiModel) { ScanSideMenuCompactConnect2(onConnectClick, uiModel) },
            onActionBtnClick = remember(onDisconnectClick, uiModel) {
                ScanSideMenuCompactDisconnect2(onDisconnectClick, uiModel)
            },
            onLongClick = remember(onDisconnectLongClick, uiModel) {
                ScanSideMenuCompactDisconnectLong2(onDisconnectLongClick, uiModel)
            },
            onAutoConnect = remember(onAutoConnect, uiModel) { ScanSideMenuCompactAutoConnect2(onAutoConnect, uiModel) },
            onOpenRenameDialog = onOpenRenameDialog,
        )
    }
}
