/*
 * Chooses a landscape home layout by device class and wraps it in a full-screen box filled with
 * the theme background, holding a vertically scrolling column. On tablets the column holds
 * HomeScreenTablet, shifted down by a top padding that depends on the window size, and HomeHeader
 * is layered over it. On phones the column holds HomeScreenPhone, and a 42 dp row with a menu icon
 * is laid over it; the row shows a battery-count badge only when there is more than one battery.
 * Both branches share one remembered scroll state and forward the same data and callbacks, so the
 * caller keeps all state and only receives events.
 */
package com.zenriren.feature.home.screen.landscape.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.home.model.AverageBatteriesValues
import com.zenriren.feature.home.model.BatteryStatusModel
import com.zenriren.feature.home.scope.header.HomeHeader
import com.zenriren.feature.home.screen.landscape.HomeScreenPhone
import com.zenriren.feature.home.screen.landscape.HomeScreenTablet
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.isTablet
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.windowsSize

@Composable
fun HomeScreenLandscape(
    data: AverageBatteriesValues,
    chargeDisplayMode: ChargeDisplayMode,
    showTips: Boolean,
    onChangeDisplayMode: (value: Boolean) -> Unit,
    onStatusClick: (status: BatteryStatusModel) -> Unit,
    batteriesQuantity: Int,
    onMenuClick: () -> Unit,
    onBatteryClick: () -> Unit,
    onLog: () -> Unit,
    toggleLogs: () -> Unit,
) {
    // Remembered above the branch so the scroll position persists across recompositions; only one
    // branch is composed at a time, so only one column uses it.
    val scrollState = rememberScrollState()

    if (isTablet()) {
        // COMPACT and MEDIUM both give 42 dp, the same height as the phone header row, and
        // EXPANDED gives 54 dp, so the first item starts below the header drawn over the column.
        val topPadding = when (windowsSize) {
            WindowSize.COMPACT -> 42.dp
            WindowSize.MEDIUM -> 42.dp
            WindowSize.EXPANDED -> 54.dp
        }

        // Box children are drawn in order, so the scrolling column is drawn first and the later
        // HomeHeader paints over its top.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalThemeColors.current.value.background),
            contentAlignment = Alignment.TopStart
        ) {
            // Padding comes before verticalScroll, so the top inset sits outside the scrolling
            // viewport and stays fixed instead of scrolling away with the content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 0.dp, top = topPadding)
                    .verticalScroll(scrollState)
                    .testTag("Home Screen List"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Only toggleLogs is passed to the content; onLog goes to the header instead.
                HomeScreenTablet(
                    data = data,
                    chargeDisplayMode = chargeDisplayMode,
                    showTips = showTips,
                    onChangeDisplayMode = onChangeDisplayMode,
                    onStatusClick = onStatusClick,
                    toggleLogs = toggleLogs
                )
            }

            // Header is drawn on top of the scrolling content
            HomeHeader(batteriesQuantity, { onMenuClick() }, { onBatteryClick() }, onLog)
        }
    } else {
        // Same outer box as the tablet branch, but the column gets no top padding, so the row
        // declared after it overlays the column's top 42 dp.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalThemeColors.current.value.background),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .testTag("Home Screen List"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HomeScreenPhone(
                    data = data,
                    chargeDisplayMode = chargeDisplayMode,
                    showTips = showTips,
                    onChangeDisplayMode = onChangeDisplayMode,
                    onStatusClick = onStatusClick,
                    toggleLogs = toggleLogs
                )
            }
            // Left to right the row holds an 8 dp spacer, the 40 dp menu icon, a flexible spacer,
            // a 40 dp badge or placeholder, and an 8 dp spacer.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(42.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(8.dp))
                // Because clickable follows padding, the click area is the region inside the 8 dp
                // padding, not the full 40 dp height.
                Icon(
                    modifier = Modifier
                        .height(40.dp)
                        .padding(8.dp)
                        .testTag("Open Menu")
                        .clickable {
                            onMenuClick.invoke()
                        },
                    painter = painterResource(id = R.drawable.ic_home_menu),
                    contentDescription = "home menu icon",
                    tint = LocalThemeColors.current.value.labelSecondary,
                )
                // The weight takes up all width the fixed-size children leave, which pins the menu
                // icon to the left and the badge slot to the right.
                Spacer(Modifier.weight(1f))
                // A count of 0 or 1 shows no badge; with 3 the badge shows "3" over the batteries
                // icon.
                if (batteriesQuantity > 1) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .testTag("Open Details")
                            .clickable {
                                onBatteryClick.invoke()
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            modifier = Modifier
                                .size(32.dp)
                                .align(alignment = Alignment.Center),
                            painter = painterResource(id = R.drawable.ic_batteries_quantity),
                            contentDescription = "home menu icon",
                            tint = LocalThemeColors.current.value.labelSecondary,
                        )
                        // Centred on the icon and nudged 2 dp down.
                        Text(
                            modifier = Modifier
                                .align(alignment = Alignment.Center)
                                .offset(y = 2.dp),
                            text = batteriesQuantity.toString(),
                            color = LocalThemeColors.current.value.accent,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                } else {
                    // Takes the same 40 dp as the badge box, so the row's total fixed width is the
                    // same whether or not the badge shows.
                    Spacer(Modifier.width(40.dp))
                }
                Spacer(Modifier.width(8.dp))
            }
        }
    }
}
