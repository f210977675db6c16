/*
 * Suspends until the given drawer finishes its close animation.
 */
package com.zenriren.feature.main

import androidx.compose.material3.DrawerState

suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
