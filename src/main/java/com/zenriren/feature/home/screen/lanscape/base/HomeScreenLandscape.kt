/*
 * Lays out the landscape home screen as a black, full-size Box with a vertically scrolling list
 * and a header drawn on top of the list. On tablets the list comes from HomeScreenTablet, with a
 * top padding that depends on the window size, and the header is HomeHeader. On phones the list
 * comes from HomeScreenPhone with no top padding, and the header is a row built here with a menu
 * icon and an optional battery-count badge. Both branches pass the same data, display mode, tips
 * flag and callbacks down, and both use one remembered scroll state.
 */
package com.zenriren.feature.home.screen.lanscape.base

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zenriren.R
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.home.model.AverageBatteriesValues
import com.zenriren.feature.home.model.BatteryStatusModel
import com.zenriren.feature.home.scope.header.HomeHeader
import com.zenriren.feature.home.screen.lanscape.HomeScreenPhone
import com.zenriren.feature.home.screen.lanscape.HomeScreenTablet
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.caribbeanGreen
import com.zenriren.presentation.theme.isTablet
import com.zenriren.presentation.theme.richBlack
import com.zenriren.presentation.theme.windowsSize

/**
 * onLog reaches only the tablet header, and batteriesQuantity is used only by the headers, never
 * by the list content.
 */
@Composable
fun HomeScreenLandscape(
    data: AverageBatteriesValues,
    chargeDisplayMode: ChargeDisplayMode,
    showTips: Boolean,
    onChangeDisplayMode: (Boolean) -> Unit,
    onStatusClick: (BatteryStatusModel) -> Unit,
    batteriesQuantity: Int,
    onMenuClick: () -> Unit,
    onBatteryClick: () -> Unit,
    onLog: () -> Unit,
) {
    // This is created before the branch, so the scroll position survives recomposition whichever
    // layout is shown.
    val rememberScrollState = rememberScrollState()

    if (isTablet()) {
        // The when has no else branch, so it must cover every WindowSize value. COMPACT and MEDIUM
        // both give 42.dp, and EXPANDED gives 54.dp.
        val paddingTop = when (windowsSize) {
            WindowSize.COMPACT -> 42.dp
            WindowSize.MEDIUM -> 42.dp
            WindowSize.EXPANDED -> 54.dp
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(richBlack),
            contentAlignment = Alignment.TopStart,
        ) {
            // The padding comes before verticalScroll, so the top gap stays fixed and is not
            // scrolled away. This keeps the start of the list below the header drawn later in this
            // Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = 0.dp,
                        top = paddingTop,
                        end = 0.dp,
                        bottom = 0.dp,
                    )
                    .verticalScroll(rememberScrollState)
                    .testTag("Home Screen List"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HomeScreenTablet(data, chargeDisplayMode, showTips, onChangeDisplayMode, onStatusClick)
            }
            // HomeHeader comes after the Column in the Box, so it draws over the list. The menu
            // and battery callbacks are wrapped in new lambdas, while onLog is passed as it is.
            HomeHeader(batteriesQuantity, { onMenuClick() }, { onBatteryClick() }, onLog)
        }
    } else {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(richBlack),
            contentAlignment = Alignment.TopStart,
        ) {
            // With no top padding, the phone list starts at the top edge, under the 42.dp header
            // row drawn after it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState)
                    .testTag("Home Screen List"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HomeScreenPhone(data, chargeDisplayMode, showTips, onChangeDisplayMode, onStatusClick)
            }

            // This is the 42.dp header row for phones, laid over the list because it follows the
            // Column in the Box.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 8.dp spacers at the start and end give the row equal side margins.
                Spacer(modifier = Modifier.width(8.dp))
                // The padding comes before clickable, so only the inner area takes taps: 40.dp
                // minus 8.dp on each side leaves a 24.dp-tall target.
                Icon(
                    painter = painterResource(R.drawable.ic_home_menu),
                    contentDescription = "home menu icon",
                    modifier = Modifier
                        .height(40.dp)
                        .padding(8.dp)
                        .testTag("Open Menu")
                        .clickable(
                            onClick = { onMenuClick() },
                        ),
                    tint = Color.White,
                )

                // The weighted spacer takes all leftover width, which pushes the badge or its
                // placeholder to the end of the row.
                Spacer(modifier = Modifier.weight(1f))
                // The badge shows only for two or more batteries; a count of 1, 0 or a negative
                // number takes the else branch.
                if (batteriesQuantity > 1) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .testTag("Open Details")
                            .clickable(
                                onClick = { onBatteryClick() },
                            ),
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_batteries_quantity),
                            contentDescription = "home menu icon",
                            modifier = Modifier
                                .size(32.dp)
                                .align(Alignment.Center),
                            tint = Color.White,
                        )
                        // The count is centred on the icon and moved 2.dp down; offset shifts only
                        // where it is drawn, not the layout size.
                        Text(
                            text = batteriesQuantity.toString(),
                            modifier = Modifier
                                .align(Alignment.Center)
                                .offset(x = 0.dp, y = 2.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(color = caribbeanGreen),
                        )
                    }
                } else {
                    // This 40.dp spacer matches the badge box width, so the row keeps the same
                    // spacing with or without the badge.
                    Spacer(modifier = Modifier.width(40.dp))
                }

                Spacer(modifier = Modifier.width(8.dp))
            }
        }
    }
}
