/*
 * Renders the drawer sheet holding the scan side menu and closes the drawer on back press or when
 * the menu reports a selection. The menu's reset key is the current value of triggerKey, which it
 * shares with the page content.
 */
package com.zenriren.main.scope.main

import androidx.activity.compose.BackHandler
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.hilt.navigation.compose.hiltViewModel
import com.zenriren.feature.menu.ScanSideMenu
import com.zenriren.feature.menu.ScanViewModel
import kotlinx.coroutines.Job

internal class MainDrawerContent(
    private val drawerState: DrawerState,
    private val closeMenu: () -> Job,
    private val triggerKey: MutableState<String>
) {

    @Composable
    operator fun invoke() {
        // BackHandler is registered only while the drawer is open, so a back press on a closed
        // drawer reaches other handlers.
        if (drawerState.isOpen) {
            BackHandler { closeMenu() }
        }
        // ----------------------
        // Sheet
        // ----------------------

        ModalDrawerSheet {
            val viewModel = hiltViewModel<ScanViewModel>()

            ScanSideMenu(
                viewModel,
                resetKey = triggerKey.value,
                onSelect = { closeMenu() }
            )
        }
    }
}
