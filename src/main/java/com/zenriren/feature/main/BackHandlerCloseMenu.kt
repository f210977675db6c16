/*
 * Adapts a Job-returning close callback into a plain Unit function, dropping the Job.
 */
package com.zenriren.feature.main

import kotlinx.coroutines.Job

internal class BackHandlerCloseMenu(
    private val closeMenu: () -> Job
) : () -> Unit {
    override fun invoke() {
        closeMenu()
    }
}
