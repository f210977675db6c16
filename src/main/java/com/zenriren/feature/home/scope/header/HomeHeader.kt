/*
 * Draws the home screen's top bar: a menu button on the left, the app logo centred, and on the
 * right a battery-count badge or an empty slot of the same width. HomeHeader picks the compact or
 * expanded variant from windowsSize. The two variants are laid out the same way and differ only in
 * sizes and text style. The click callbacks go straight to clickable modifiers, and
 * batteriesQuantity controls both whether the badge appears and the number it shows.
 */
package com.zenriren.feature.home.scope.header

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zenriren.R
import com.zenriren.ThemeImageProvider
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.windowsSize

@Composable
fun HomeHeader(
    batteriesQuantity: Int,
    onMenuClick: () -> Unit,
    onBatteryClick: () -> Unit,
    onLog: () -> Unit,
) {
    // COMPACT and MEDIUM share the compact layout, and only EXPANDED gets the larger one.
    when (windowsSize) {
        WindowSize.COMPACT,
        WindowSize.MEDIUM -> {
            HomeHeaderCompact(batteriesQuantity, onMenuClick, onBatteryClick, onLog)
        }

        WindowSize.EXPANDED -> {
            HomeHeaderExpanded(batteriesQuantity, onMenuClick, onBatteryClick, onLog)
        }

        else -> {}
    }
}

@Composable
fun HomeHeaderCompact(
    batteriesQuantity: Int,
    onMenuClick: () -> Unit,
    onBatteryClick: () -> Unit,
    onLog: () -> Unit,
) {
    // Colours come from the LocalThemeColors composition local, so the header uses the theme
    // colours supplied by an ancestor rather than taking them as parameters.
    val colors = LocalThemeColors.current.value
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .height(42.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(8.dp))
        // Modifier order matters: padding comes before clickable, so the tappable area is the
        // inner region. With height 40dp and 8dp padding, the glyph is drawn 24dp tall.
        Icon(
            painter = painterResource(R.drawable.ic_home_menu),
            contentDescription = "home menu icon",
            modifier = Modifier
                .height(40.dp)
                .padding(8.dp)
                .testTag("Open Menu")
                .clickable(onClick = onMenuClick),
            tint = colors.labelSecondary
        )
        // This spacer and the one after the logo have equal weights, so they split the leftover
        // width evenly and the logo sits midway between the menu icon and the right-hand slot.
        Spacer(Modifier.weight(1f))
        // FillHeight scales the logo to the row's 42dp height and keeps its aspect ratio.
        Image(
            painter = painterResource(ThemeImageProvider.appLogoResId),
            contentDescription = "app logo",
            modifier = Modifier.fillMaxHeight(),
            contentScale = ContentScale.FillHeight
        )
        Spacer(Modifier.weight(1f))
        // The battery count badge is only shown when more than one battery is present
        if (batteriesQuantity > 1) {
            // Both children set their own Center alignment, which overrides the box's TopStart
            // default. The whole 40dp box is the tap target for onBatteryClick.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .testTag("Open Details")
                    .clickable(onClick = onBatteryClick),
                contentAlignment = Alignment.TopStart,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_batteries_quantity),
                    contentDescription = "home menu icon",
                    modifier = Modifier
                        .size(32.dp)
                        .align(Alignment.Center),
                    tint = colors.labelSecondary
                )
                // The count is drawn over the battery glyph and nudged 2dp down. For example, a
                // quantity of 3 renders "3" in the accent colour.
                Text(
                    text = "$batteriesQuantity",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(x = 0.dp, y = 2.dp),
                    color = colors.accent,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        } else {
            // For a quantity of 0 or 1 (or a negative value), this spacer reserves the same 40dp
            // as the badge box, so the logo does not shift when the badge appears or disappears.
            Spacer(Modifier.width(40.dp))
        }
        // This trailing margin mirrors the leading 8dp spacer.
        Spacer(Modifier.width(8.dp))
    }
}

/**
 * Lays out the same elements as HomeHeaderCompact but at a larger scale: a 54dp row, 24dp side
 * margins, 48dp touch targets, a 40dp battery glyph and bodyLarge text.
 */
@Composable
fun HomeHeaderExpanded(
    batteriesQuantity: Int,
    onMenuClick: () -> Unit,
    onBatteryClick: () -> Unit,
    onLog: () -> Unit,
) {
    val colors = LocalThemeColors.current.value
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .height(54.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(24.dp))
        Icon(
            painter = painterResource(R.drawable.ic_home_menu),
            contentDescription = "home menu icon",
            modifier = Modifier
                .height(48.dp)
                .padding(8.dp)
                .testTag("Open Menu")
                .clickable(onClick = onMenuClick),
            tint = colors.labelSecondary
        )
        Spacer(Modifier.weight(1f))
        // FillHeight here scales the logo to the 54dp row height.
        Image(
            painter = painterResource(ThemeImageProvider.appLogoResId),
            contentDescription = "app logo",
            modifier = Modifier.fillMaxHeight(),
            contentScale = ContentScale.FillHeight
        )
        Spacer(Modifier.weight(1f))
        if (batteriesQuantity > 1) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .testTag("Open Details")
                    .clickable(onClick = onBatteryClick),
                contentAlignment = Alignment.TopStart,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_batteries_quantity),
                    contentDescription = "home menu icon",
                    modifier = Modifier
                        .size(40.dp)
                        .align(Alignment.Center),
                    tint = colors.labelSecondary
                )
                Text(
                    text = "$batteriesQuantity",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(x = 0.dp, y = 2.dp),
                    color = colors.accent,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        } else {
            // This placeholder matches the 48dp badge box so the logo stays centred when no badge
            // is shown.
            Spacer(Modifier.width(48.dp))
        }
        Spacer(Modifier.width(24.dp))
    }
}
