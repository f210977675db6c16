/*
 * A suspending lambda object that flips the drawer: it reads isOpen and starts either the
 * closeMenu or the openMenu job.
 */
package com.zenriren.main.scope.main

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class MainComposeToggleMenu(
    private val drawerState: DrawerState,
    private val closeMenu: () -> Job,
    private val openMenu: () -> Job
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The chosen job is only started, not joined, so invoke returns without waiting for the
        // drawer animation.
        if (drawerState.isOpen) closeMenu() else openMenu()
    }
}
