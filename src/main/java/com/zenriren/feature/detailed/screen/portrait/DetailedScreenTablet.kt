/*
 * Lays out a paged battery detail view for tablets inside a parent column, with weighted spacers
 * above and below a horizontal pager of fixed-width cards and a dot indicator. Each page shows one
 * entry of batteries through PagerItem and passes the display mode and callbacks through
 * unchanged. One pager state links the parts: the pager takes its page count from the list size,
 * the indicator reads the current page, and dot clicks animate that same state.
 */
package com.zenriren.feature.detailed.screen.portrait

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.detailed.scope.indication.PagerIndication
import com.zenriren.feature.detailed.scope.pager.item.PagerItem
import com.zenriren.feature.home.model.BatteryDataUIModel
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ColumnScope.DetailedScreenTablet(
    batteries: List<BatteryDataUIModel>,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (BatteryDataUIModel) -> Unit,
    onHomeClick: () -> Unit,
) {
    // Together with the 0.5 weights further down, this spacer splits leftover column height 2:1:1,
    // so the free space above the pager equals the two gaps below it combined.
    Spacer(modifier = Modifier.weight(1f))
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp

    // The window-size height is only a target: on a compact or medium window 800dp tall, 65% is
    // 520dp, so the pager gets 520dp instead of 600dp.
    val desiredPagerHeight = when (windowsSize) {
        WindowSize.COMPACT, WindowSize.MEDIUM -> 600.dp
        WindowSize.EXPANDED -> 800.dp
    }
    // Keep the pager within 65% of the screen height
    val pagerHeight = desiredPagerHeight.coerceAtMost(screenHeight * 0.65f)
    // The page count is passed as a lambda, so the pager reads the current list size instead of
    // the size at first composition.
    val pagerState = rememberPagerState(pageCount = { batteries.size })
    val itemWidthDp = when (windowsSize) {
        WindowSize.COMPACT, WindowSize.MEDIUM -> 450.dp
        WindowSize.EXPANDED -> 600.dp
    }
    val coroutineScope = rememberCoroutineScope()
    // The scroll animation is a suspend call, so it runs in the composition's scope and is
    // cancelled if this content leaves composition.
    fun animateToPage(page: Int) {
        coroutineScope.launch {
            pagerState.animateScrollToPage(page)
        }
    }
    // Side padding of half the leftover width centres the current page: a 900dp-wide screen with
    // 450dp pages gets 225dp on each side, where neighbouring pages show past the 36dp gap.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .height(pagerHeight),
        contentPadding = PaddingValues(
            horizontal = (screenWidth - itemWidthDp) / 2,
            vertical = 0.dp
        ),
        pageSize = PageSize.Fixed(itemWidthDp),
        pageSpacing = 36.dp,
        userScrollEnabled = true,
    ) { page ->
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PagerItem(
                batteryData = batteries[page],
                chargeDisplayMode = chargeDisplayMode,
                onToggleChargeDisplayMode = onToggleChargeDisplayMode,
                onStatusClick = onStatusClick
            )
        }
    }
    Spacer(modifier = Modifier.weight(0.5f))
    // The indicator shares the pager state, so its highlighted dot follows swipes as well as dot
    // clicks.
    PagerIndication(
        size = batteries.size,
        currentIndex = pagerState.currentPage,
        onDotClick = { page -> animateToPage(page) },
        onHomeClick = onHomeClick,
        modifier = Modifier
    )
    Spacer(modifier = Modifier.weight(0.5f))
}
