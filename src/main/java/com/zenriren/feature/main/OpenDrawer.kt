/*
 * Suspends while the drawer animates open and returns once it is open.
 */
package com.zenriren.feature.main

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
