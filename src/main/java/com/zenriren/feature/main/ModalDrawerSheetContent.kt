/*
 * Fills the drawer sheet with ScanSideMenu. The menu gets a Hilt-provided ScanViewModel, the
 * current trigger key string and a remembered close callback.
 */
package com.zenriren.feature.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import com.zenriren.feature.menu.ScanSideMenu
import com.zenriren.feature.menu.ScanViewModel
import kotlinx.coroutines.Job

internal class ModalDrawerSheetContent(
    private val closeMenu: () -> Job,
    private val triggerKey: MutableState<String>
) {
    @Composable
    @Suppress("ktlint:standard:function-naming")
    operator fun invoke() {
        val scanViewModel: ScanViewModel = hiltViewModel()
        // Keep the same close callback as long as closeMenu does not change
        val onClose = remember(closeMenu) { ScanSideMenuCloseMenu(closeMenu) }
        // Reading triggerKey.value during composition makes this recompose each time the key is
        // replaced. ScanSideMenu then receives the new value.
        ScanSideMenu(
            scanViewModel,
            triggerKey.value,
            onClose
        )
    }
}
