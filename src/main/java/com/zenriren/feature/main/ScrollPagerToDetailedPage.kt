/*
 * Animates the pager to page index 1 and suspends until the scroll ends.
 */
package com.zenriren.feature.main

import androidx.compose.foundation.pager.PagerState

suspend fun scrollPagerToDetailedPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(1)
}
