/*
 * Lays out the landscape detailed screen by picking a tablet or phone body from the window class
 * and handing both the same battery list, display mode and callbacks. On tablets, a full-screen
 * Box paints the theme background, a Column pushed down by the top padding holds the body, and the
 * header is added last so it lies over that reserved strip. On phones this function adds no header
 * and no top padding.
 */
package com.zenriren.feature.detailed.screen.landscape.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.detailed.scope.header.DetailedHeader
import com.zenriren.feature.detailed.screen.landscape.DetailedScreenPhone
import com.zenriren.feature.detailed.screen.landscape.DetailedScreenTablet
import com.zenriren.feature.home.model.BatteryDataUIModel
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.isTablet
import com.zenriren.presentation.theme.windowsSize

@Composable
fun DetailedScreenLandscape(
    batteries: List<BatteryDataUIModel>,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (batteryInfo: BatteryDataUIModel) -> Unit,
    onHomeClick: () -> Unit
) {
    // Top space left for the header drawn over the tablet layout
    val topPadding = when(windowsSize) {
        // COMPACT and MEDIUM both reserve 42.dp; only EXPANDED gets the taller 54.dp strip.
        WindowSize.COMPACT -> 42.dp
        WindowSize.MEDIUM -> 42.dp
        WindowSize.EXPANDED -> 54.dp
    }
    // The color set is read once here and its background is used by both branches below.
    val colorsState = LocalThemeColors.current
    val colors = colorsState.value

    if (isTablet()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors.background)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = topPadding)
                ) {
                    // The tablet body starts below the padding, so the header drawn afterwards
                    // does not cover its content.
                    DetailedScreenTablet(
                        batteries = batteries,
                        chargeDisplayMode = chargeDisplayMode,
                        onToggleChargeDisplayMode = onToggleChargeDisplayMode,
                        onStatusClick = onStatusClick,
                        onHomeClick = onHomeClick,
                    )
                }
                // Declared after the Column inside the Box, so it is drawn on top; its back action
                // reuses onHomeClick.
                DetailedHeader(onBackPressed = onHomeClick)
            }
    } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors.background)
            ) {
                // With no overlaid header in this branch, the body fills the screen from the top
                // edge.
                Column(modifier = Modifier.fillMaxSize()) {
                    DetailedScreenPhone(
                        batteries = batteries,
                        chargeDisplayMode = chargeDisplayMode,
                        onToggleChargeDisplayMode = onToggleChargeDisplayMode,
                        onStatusClick = onStatusClick,
                        onHomeClick = onHomeClick,
                    )
                }
            }
    }
}
