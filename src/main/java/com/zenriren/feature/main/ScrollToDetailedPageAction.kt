/*
 * Adapts a Job-returning scroll to the detailed page into a plain Unit callback.
 */
package com.zenriren.feature.main

import kotlinx.coroutines.Job

internal class ScrollToDetailedPageAction(
    private val scrollToDetailedPage: () -> Job
) : () -> Unit {
    override fun invoke() {
        scrollToDetailedPage()
    }
}
