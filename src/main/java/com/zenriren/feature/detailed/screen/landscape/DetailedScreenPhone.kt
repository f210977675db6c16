/*
 * Lays out a landscape phone detail screen with a horizontal pager of battery cards and a dot
 * indicator over its bottom edge. Each card is a fixed 450 dp wide. The indicator highlights the
 * pager's current page. Tapping a dot scrolls that same pager state through a coroutine. Weighted
 * spacers place the block vertically inside the caller's column.
 */
package com.zenriren.feature.detailed.screen.landscape

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.detailed.scope.indication.PagerIndication
import com.zenriren.feature.detailed.scope.pager.item.PagerItem
import com.zenriren.feature.home.model.BatteryDataUIModel
import kotlinx.coroutines.launch

@Composable
fun ColumnScope.DetailedScreenPhone(
    batteries: List<BatteryDataUIModel>,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (BatteryDataUIModel) -> Unit,
    onHomeClick: () -> Unit
) {

    Spacer(Modifier.weight(1f)) // adds around 1:1.5 extra empty space

    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    // With a 800 dp wide screen the side padding is (800 - 450) / 2 = 175 dp. On screens narrower
    // than 450 dp it is clamped to 0 dp.
    val itemWidthDp = 450.dp

    // The page count is read from the lambda, so it follows the current batteries list. An empty
    // list gives no pages.
    val state = rememberPagerState(pageCount = { batteries.size })
    val scope = rememberCoroutineScope()

    // The scroll animation runs in the composition's coroutine scope, so it is cancelled if this
    // screen leaves composition.
    val scrollToPage = { page: Int ->
        scope.launch {
            state.animateScrollToPage(page)
        }
    }

    Box {
        HorizontalPager(
            state = state,
            modifier = Modifier.fillMaxWidth(),
            // horizontal padding keeps the fixed-width page centered on screen
            contentPadding = PaddingValues(
                horizontal = maxOf((screenWidthDp - itemWidthDp) / 2, 0.dp),
                vertical = 0.dp
            ),
            pageSize = PageSize.Fixed(itemWidthDp),
            pageSpacing = 36.dp
        ) { index ->
            PagerItem(
                batteryData = batteries[index],
                chargeDisplayMode = chargeDisplayMode,
                onToggleChargeDisplayMode = onToggleChargeDisplayMode,
                onStatusClick = onStatusClick
            )
        }

        // Reading state.currentPage here makes the highlighted dot update as swipes settle.
        PagerIndication(
            size = batteries.size,
            currentIndex = state.currentPage,
            modifier = Modifier.align(Alignment.BottomCenter),
            onDotClick = remember(scrollToPage) { { page: Int -> scrollToPage(page) } },
            onHomeClick = onHomeClick
        )
    }

    Spacer(Modifier.weight(1.5f))
}
