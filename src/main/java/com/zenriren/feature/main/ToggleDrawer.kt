/*
 * Picks close or open from the drawer's current isOpen state, and the returned Job is not awaited.
 */
package com.zenriren.feature.main

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.Job

suspend fun toggleDrawer(
    drawerState: DrawerState,
    closeMenu: () -> Job,
    openMenu: () -> Job
) {
    if (drawerState.isOpen) closeMenu() else openMenu()
}
