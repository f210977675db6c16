/*
 * Draws the top bar of the OTA update screen: a close icon on the left, the app logo in the middle
 * and spacers that balance the two sides. OtaHeader reads the current window size and picks one of
 * two variants that differ only in row height, 42dp or 54dp. Both variants take the update state
 * to decide whether the close icon is shown and pass onClose straight to its click handler. Colors
 * come from LocalThemeColors.
 */
package com.zenriren.feature.ota.update.header

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zenriren.R
import com.zenriren.ThemeImageProvider
import com.zenriren.feature.ota.update.state.OtaUpdateState
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize

@Composable
fun OtaHeader(state: OtaUpdateState, onClose: () -> Unit) {
    // MEDIUM windows share the compact layout, so only EXPANDED gets the taller bar.
    when (windowsSize) {
        WindowSize.COMPACT, WindowSize.MEDIUM ->
            OtaHeaderCompact(state, onClose)

        WindowSize.EXPANDED ->
            OtaHeaderExpanded(state, onClose)
    }
}

@Composable
fun OtaHeaderCompact(state: OtaUpdateState,onClose: () -> Unit) {
    val colors = LocalThemeColors.current.value
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .height(42.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left side is 10dp plus 40dp for the icon or its placeholder, 50dp in total, which
        // the trailing 50dp spacer mirrors.
        Spacer(Modifier.width(10.dp))
        // The close button is hidden while reconnecting or after success; a spacer keeps the logo centered
        if (state is OtaUpdateState.Reconnecting || state is OtaUpdateState.Success) {
            Spacer(Modifier.width(40.dp))
        } else {
            // Modifier order matters: size comes before clickable, so the touch target is the full
            // 40dp square, while the padding after it leaves 16dp for the drawn icon (40 minus 12
            // on each side).
            Icon(
                painter = painterResource(R.drawable.ic_close_menu),
                contentDescription = "home menu icon",
                modifier = Modifier
                    .size(40.dp)
                    .clickable(onClick = onClose)
                    .padding(12.dp),
                tint = colors.labelSecondary
            )
        }
        // This weight and the matching one after the logo split the free width equally, so the
        // logo sits centered once both fixed 50dp sides are equal.
        Spacer(Modifier.weight(1f))

        // fillMaxHeight with ContentScale.FillHeight scales the logo to the row height: 42dp here
        // and 54dp in the expanded bar.
        Image(
            painter = painterResource(id = ThemeImageProvider.appLogoResId),
            contentDescription = "app logo",
            modifier = Modifier
                .fillMaxHeight()
                .clickable { }
                , contentScale = ContentScale.FillHeight
        )
        Spacer(Modifier.weight(1f))
        // Keep this width equal to the 10dp spacer plus the 40dp icon slot, or the logo shifts off
        // center.
        Spacer(Modifier.width(50.dp))
    }
}

@Composable
fun OtaHeaderExpanded(state: OtaUpdateState,onClose: () -> Unit) {
    val colors = LocalThemeColors.current.value
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .height(54.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The side widths match the compact bar, so only the height and the logo size differ
        // between the variants.
        Spacer(Modifier.width(10.dp))
        // The close button is hidden while reconnecting or after success; a spacer keeps the logo centered
        if (state is OtaUpdateState.Reconnecting || state is OtaUpdateState.Success) {
            Spacer(Modifier.width(40.dp))
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_close_menu),
                contentDescription = "home menu icon",
                modifier = Modifier
                    .size(40.dp)
                    .clickable(onClick = onClose)
                    .padding(12.dp),
                tint = colors.labelSecondary
            )
        }
        Spacer(Modifier.weight(1f))

        Image(
            painter = painterResource(id = ThemeImageProvider.appLogoResId),
            contentDescription = "app logo",
            modifier = Modifier
                .fillMaxHeight()
                .clickable { }
                , contentScale = ContentScale.FillHeight
        )
        Spacer(Modifier.weight(1f))
        // Mirrors the 50dp on the left, 10dp plus the 40dp icon slot, so the logo stays centered.
        Spacer(Modifier.width(50.dp))
    }
}
