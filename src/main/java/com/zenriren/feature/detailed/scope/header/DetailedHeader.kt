/*
 * Shows the title bar of the battery details screen and picks a compact or expanded layout from
 * the current window size. Both layouts draw a full-width bar in the theme background with a back
 * icon at the start edge and a centered title, both tinted in the theme's secondary label color.
 * Tapping the icon calls the `onBackPressed` lambda passed in by the caller.
 */
package com.zenriren.feature.detailed.scope.header

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.presentation.theme.AppColors
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize

@Composable
internal fun DetailedHeader(
     onBackPressed:() -> Unit
) {
    // COMPACT and MEDIUM share the compact bar; any other value reaches the empty `else` branch,
    // so no header is drawn.
    when(windowsSize) {
        WindowSize.COMPACT,
        WindowSize.MEDIUM -> DetailedHeaderCompact(onBackPressed)
        WindowSize.EXPANDED -> DetailedHeaderExpanded(onBackPressed)
        else -> {

        }
    }

}

@Composable
fun DetailedHeaderCompact(onBackPressed:() -> Unit) {
    // Every color in the bar comes from this one theme value read from the composition local.
    val currentTheme: AppColors = LocalThemeColors.current.value
    Box(
        modifier = Modifier
            .background(currentTheme.background)
            .height(42.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier order matters here: `size` makes 40dp, then `padding(10.dp)` leaves 40 - 2*10 =
        // 20dp, and `clickable` comes after the padding, so only that inner 20dp square responds
        // to taps. `offset` moves the icon 8dp right without changing layout, and `align`
        // overrides the Box's TopStart alignment.
        Icon(
            painter = painterResource(id = R.drawable.ic_back_button),
            contentDescription = "home menu icon",
            modifier = Modifier
                .offset(x = 8.dp, y = 0.dp)
                .size(size = 40.dp)
                .padding(10.dp)
                .clickable(onClick = onBackPressed)
                .align(Alignment.CenterStart),
            tint = currentTheme.labelSecondary,

            )
        // The title is centered on the whole bar width, not on the space beside the icon.
        Text(
            text = stringResource(id = R.string.details_battery_details),
            modifier = Modifier
                .align(Alignment.Center),
            color = currentTheme.labelSecondary,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
fun DetailedHeaderExpanded(onBackPressed:() -> Unit) {
    val currentTheme: AppColors = LocalThemeColors.current.value
    Box(
        modifier = Modifier
            .background(currentTheme.background)
            .height(54.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The same modifier chain gives 48 - 2*10 = 28dp of icon and tap area, moved 24dp in from
        // the start edge.
        Icon(
            painter = painterResource(id = R.drawable.ic_back_button),
            contentDescription = "home menu icon",
            modifier = Modifier
                .offset(x = 24.dp, y = 0.dp)
                .size(size = 48.dp)
                .padding(10.dp)
                .clickable(onClick = onBackPressed)
                .align(Alignment.CenterStart),
            tint = currentTheme.labelSecondary,
        )
        // The taller 54dp bar uses `titleLarge` instead of the compact `bodyLarge` style.
        Text(
            text = stringResource(id = R.string.details_battery_details),
            modifier = Modifier
                .align(Alignment.Center),
            color = currentTheme.labelSecondary,
            style = MaterialTheme.typography.titleLarge,
            )
    }
}
