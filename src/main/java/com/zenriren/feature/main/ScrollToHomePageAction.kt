/*
 * Wraps a Job-returning scroll to the home page as a Unit function.
 */
package com.zenriren.feature.main

import kotlinx.coroutines.Job

internal class ScrollToHomePageAction(
    private val scrollToHomePage: () -> Job
) : () -> Unit {
    override fun invoke() {
        scrollToHomePage()
    }
}
