/*
 * Lays out a landscape tablet view of battery details as a horizontally swiped carousel, with a
 * dot indicator below it. Each battery in the list becomes one fixed-width page, centred on
 * screen. The pager state is shared by the pager and the indicator: swiping updates the
 * highlighted dot, and tapping a dot animates the pager to that page.
 */
package com.zenriren.feature.detailed.screen.landscape

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.detailed.scope.indication.PagerIndication
import com.zenriren.feature.detailed.scope.pager.item.PagerItem
import com.zenriren.feature.home.model.BatteryDataUIModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.DetailedScreenTablet(
    batteries: List<BatteryDataUIModel>,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (BatteryDataUIModel) -> Unit,
    onHomeClick: () -> Unit
) {
    // Inside the column, this weight and the two 0.5f spacers share the leftover height 1 : 0.5 :
    // 0.5. Half the free space goes above the pager and a quarter each around the indicator.
    Spacer(modifier = Modifier.weight(1f))

    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp

    // On a 1280dp-wide screen each side padding is (1280 − 450) / 2 = 415dp.
    val pageSize = 450.dp
    val verticalPadding = 0.dp

    // Side padding that centres a fixed-width page on the screen
    val sidePadding = (screenWidth - pageSize) / 2

    // The page count is read through a lambda, so the pager follows changes in the size of
    // batteries.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { batteries.size }
    )
    val coroutineScope = rememberCoroutineScope()

    // animateScrollToPage suspends, so it runs in a scope tied to this composable, and the scope
    // is cancelled when the screen leaves composition.
    val animateToPage: (Int) -> Job = { targetPage ->
        coroutineScope.launch {
            pagerState.animateScrollToPage(targetPage)
        }
    }

    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.85f),
        contentPadding = PaddingValues(
            horizontal = sidePadding,
            vertical = verticalPadding,
        ),
        pageSize = PageSize.Fixed(pageSize),
        pageSpacing = 36.dp,
    ) { index ->
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            PagerItem(
                batteryData = batteries[index],
                chargeDisplayMode = chargeDisplayMode,
                onToggleChargeDisplayMode = onToggleChargeDisplayMode,
                onStatusClick = onStatusClick
            )
        }
    }

    Spacer(modifier = Modifier.weight(0.5f))

    // Reading currentPage here recomposes the indicator while the user swipes, keeping the
    // highlighted dot in step with the pager.
    PagerIndication(
        size = batteries.size,
        currentIndex = pagerState.currentPage,
        modifier = Modifier,
        onDotClick = { animateToPage(it) },
        onHomeClick = onHomeClick
    )

    Spacer(modifier = Modifier.weight(0.5f))
}
