/*
 * Renders the drawer sheet, which holds the scan side menu. While the drawer is open, it also
 * registers a back handler that closes the drawer. The close callback and trigger key pass
 * unchanged to ModalDrawerSheetContent.
 */
package com.zenriren.feature.main

import androidx.activity.compose.BackHandler
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.Job

internal class DrawerContent(
    private val drawerState: DrawerState,
    private val closeMenu: () -> Job,
    private val triggerKey: MutableState<String>
) {
    @Composable
    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("ktlint:standard:function-naming")
    operator fun invoke() {
        // The handler exists only while the drawer is open, so back presses on a closed drawer go
        // to other handlers.
        if (drawerState.isOpen) {
            // A back press closes the open drawer
            @Suppress("ktlint:standard:multiline-expression-wrapping")
            BackHandler(
                onBack = remember(closeMenu) { BackHandlerCloseMenu(closeMenu) }
            )
        }
        ModalDrawerSheet {
            ModalDrawerSheetContent(closeMenu, triggerKey)()
        }
    }
}
