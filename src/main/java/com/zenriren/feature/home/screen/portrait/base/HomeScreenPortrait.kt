/*
 * Lays out the portrait home screen as a full-size themed box with a scrolling column of content
 * and a header layered over its top. The column hands its body to a tablet or phone variant with
 * the same data, display mode, tips flag and callbacks. Only the header receives the battery count
 * and the menu, battery and log callbacks.
 */
package com.zenriren.feature.home.screen.portrait.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.home.model.AverageBatteriesValues
import com.zenriren.feature.home.model.BatteryStatusModel
import com.zenriren.feature.home.scope.header.HomeHeader
import com.zenriren.feature.home.screen.portrait.HomeScreenPhone
import com.zenriren.feature.home.screen.portrait.HomeScreenTablet
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.isTablet
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.windowsSize

@Composable
fun HomeScreenPortrait(
    data: AverageBatteriesValues,
    chargeDisplayMode: ChargeDisplayMode,
    showTips: Boolean,
    onChangeDisplayMode: (Boolean) -> (Unit),
    onStatusClick: (BatteryStatusModel) -> (Unit),
    batteriesQuantity: Int,
    onMenuClick: () -> (Unit),
    onBatteryClick: () -> (Unit),
    onLog: () -> (Unit),
    toggleLogs: () -> Unit
) {
    // Remembered across recompositions so the scroll position survives; it drives the column's
    // vertical scroll.
    val state = rememberScrollState()
    // Leaves room for the header drawn on top of the list
    val topPadding = when (windowsSize) {
        WindowSize.COMPACT -> 42
        WindowSize.MEDIUM -> 42
        // Compact and medium widths share 42 dp; only expanded windows get the taller 54 dp
        // offset.
        WindowSize.EXPANDED -> 54
    }.dp
    // The box background reads the current value of these theme colours.
    val colors = LocalThemeColors.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.value.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding comes before verticalScroll, so the top offset stays fixed above the scrolled
        // content instead of scrolling away.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 0.dp, top = topPadding, end = 0.dp, bottom = 0.dp)
                .verticalScroll(state)
                .testTag("Home Screen List"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Both branches take identical arguments in the same order; only the layout differs by
            // device type.
            if (isTablet()) {
                HomeScreenTablet(
                    data,
                    chargeDisplayMode,
                    showTips,
                    onChangeDisplayMode,
                    onStatusClick,
                    toggleLogs
                )
            } else {
                HomeScreenPhone(
                    data,
                    chargeDisplayMode,
                    showTips,
                    onChangeDisplayMode,
                    onStatusClick,
                    toggleLogs
                )
            }
        }
        // Declared after the column, so it is drawn over the list at the top-start corner; onLog
        // is passed through directly.
        HomeHeader(
            batteriesQuantity,
            { onMenuClick() },
            { onBatteryClick() },
            onLog,
        )
    }
}
