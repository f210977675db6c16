/*
 * Lays out the portrait detailed battery screen. A full-size themed Box holds a Column pushed down
 * by a window-size-dependent top padding, and that Column hosts either the tablet or the phone
 * layout. The header is drawn last so it sits above the content. Data and callbacks pass straight
 * through to the chosen layout.
 */
package com.zenriren.feature.detailed.screen.portrait.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.detailed.scope.header.DetailedHeader
import com.zenriren.feature.detailed.screen.portrait.DetailedScreenPhone
import com.zenriren.feature.detailed.screen.portrait.DetailedScreenTablet
import com.zenriren.feature.home.model.BatteryDataUIModel
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.isTablet
import com.zenriren.presentation.theme.windowsSize

@Composable
fun DetailedScreenPortrait(
    batteries: List<BatteryDataUIModel>,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (BatteryDataUIModel) -> Unit,
    onHomeClick: () -> Unit
) {
    // Top space for the header, which is drawn over the content
    val topPadding = when (windowsSize) {
        // This `when` is used as a value with no else branch, so it must cover every WindowSize
        // case. COMPACT and MEDIUM share 42.dp, and EXPANDED gets 54.dp.
        WindowSize.COMPACT,
        WindowSize.MEDIUM -> 42.dp

        WindowSize.EXPANDED -> 54.dp
    }
    val theme  = LocalThemeColors.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.value.background),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier            = Modifier.fillMaxSize().padding(
                start  = 0.dp,
                top    = topPadding,
                end    = 0.dp,
                bottom = 0.dp
            ),
            verticalArrangement   = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the tablet layout receives onHomeClick. On phones, going home is left to the
            // header alone.
            if (isTablet()) {
                DetailedScreenTablet(
                    batteries,
                    chargeDisplayMode,
                    onToggleChargeDisplayMode,
                    onStatusClick,
                onHomeClick
                )
            } else {
                DetailedScreenPhone(batteries, chargeDisplayMode, onToggleChargeDisplayMode,onStatusClick)
            }
        }
        // Declared after the Column inside the Box, so it draws on top at TopStart. The Column's
        // top padding keeps content from starting beneath it.
        DetailedHeader(onHomeClick)
    }
}
