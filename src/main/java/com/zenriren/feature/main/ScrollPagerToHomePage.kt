/*
 * Animates the pager back to page index 0 and suspends until the scroll ends.
 */
package com.zenriren.feature.main

import androidx.compose.foundation.pager.PagerState

suspend fun scrollPagerToHomePage(pagerState: PagerState) {
    pagerState.animateScrollToPage(0)
}
