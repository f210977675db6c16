/*
 * Adapts the Job-returning close callback into a Unit function for the scan side menu.
 */
package com.zenriren.feature.main

import kotlinx.coroutines.Job

internal class ScanSideMenuCloseMenu(
    private val closeMenu: () -> Job
) : () -> Unit {
    override fun invoke() {
        closeMenu()
    }
}
