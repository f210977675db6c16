/*
 * Adapts a Job-returning close callback into a no-argument Unit function and ignores the Job.
 */
package com.zenriren.feature.main

import kotlinx.coroutines.Job

internal class CloseMenuAction(private val closeMenu: () -> Job) : () -> Unit {
    override fun invoke() {
        closeMenu()
    }
}
