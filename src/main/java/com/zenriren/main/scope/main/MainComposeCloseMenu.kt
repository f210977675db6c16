/*
 * A suspending lambda object that closes the drawer and suspends until DrawerState finishes
 * closing.
 */
package com.zenriren.main.scope.main

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class MainComposeCloseMenu(
    private val drawerState: DrawerState
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
