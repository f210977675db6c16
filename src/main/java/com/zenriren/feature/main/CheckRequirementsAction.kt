/*
 * Calls checkRequirements first, then decides the menu state. If auto-connect is present, the menu
 * closes. Otherwise it opens only when scanning is possible and closes when it is not.
 */
package com.zenriren.feature.main

import kotlinx.coroutines.Job

internal class CheckRequirementsAction(
    private val mainViewModel: MainViewModel,
    private val closeMenu: () -> Job,
    private val openMenu: () -> Job
) {
    fun execute() {
        mainViewModel.checkRequirements()
        if (mainViewModel.isAutoConnectPresent()) {
            closeMenu()
        } else {
            if (mainViewModel.isScanningPossible()) openMenu() else closeMenu()
        }
    }
}
