/*
 * A suspending lambda object that opens the drawer and suspends until DrawerState finishes
 * opening.
 */
package com.zenriren.main.scope.main

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class MainComposeOpenMenu(
    private val drawerState: DrawerState,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.open()
    }
}
