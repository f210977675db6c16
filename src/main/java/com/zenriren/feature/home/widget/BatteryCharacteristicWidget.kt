/*
 * Shows one battery statistic as a round icon with a value and then a title stacked below it, and
 * picks a compact or an expanded layout from the current window size. The public entry reads
 * windowsSize and passes all its arguments to one of two variants. Both variants build the same
 * stack from LocalThemeColors and differ only in icon size, inner padding and text styles. When
 * isTip is true, a small filled dot is drawn at the icon's top-right corner.
 */
package com.zenriren.feature.home.widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize

@Composable
fun BatteryCharacteristicWidget(
    title: String,
    value: String,
    iconPainter: Painter,
    modifier: Modifier = Modifier,
    isTip: Boolean = false
) {
    // COMPACT and MEDIUM share the smaller layout and EXPANDED gets the larger one; any other
    // value of windowsSize falls to the empty branch and draws nothing.
    when(windowsSize) {
        WindowSize.COMPACT, WindowSize.MEDIUM ->
            BatteryCharacteristicWidgetCompact(title, value, iconPainter, isTip, modifier)
        WindowSize.EXPANDED ->
            BatteryCharacteristicWidgetExpanded(title, value, iconPainter, isTip, modifier)
        else -> {}
    }
}

@Composable
fun BatteryCharacteristicWidgetCompact(title: String, value: String, iconPainter: Painter, isTip: Boolean, modifier: Modifier = Modifier) {
    // The colors are read once and used for the circle background, the icon tint, the tip dot and
    // both texts.
    val colors = LocalThemeColors.current.value
    // The caller's modifier goes on the outer Column, so any size or weight it sets applies to the
    // whole stack, and the 18 dp vertical padding is added after it.
    Column(
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The Box wraps only the icon and the dot, so the dot's TopEnd alignment is measured
        // against the 56 dp circle and not the full column.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
        ) {
            // The order of modifiers matters: size 56, then the circular background, then padding
            // 16, so the glyph gets 56 − 2×16 = 24 dp inside a full 56 dp circle.
            Icon(
                painter = iconPainter,
                contentDescription = "voltage icon",
                modifier = Modifier
                    .size(56.dp)
                    .background(color = colors.surfaceSecondary, shape = CircleShape)
                    .padding(16.dp),
                tint = colors.labelSecondary
            )
            if (isTip) {
                // drawCircle with no radius uses half the shorter canvas side, so the 15 dp canvas
                // yields a dot 15 dp across at the corner.
                Canvas(
                    onDraw = {
                        drawCircle(
                            color = colors.labelPrimary)
                    }, modifier = Modifier
                        .size(15.dp)
                        .align(Alignment.TopEnd)
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The value sits above the title in a heavier style, separated by 8 dp from the icon and 4
        // dp from the title.
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = colors.labelPrimary,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Light,
            color = colors.labelTertiary,
        )
    }
}

@Composable
fun BatteryCharacteristicWidgetExpanded(title: String, value: String, iconPainter: Painter, isTip: Boolean, modifier: Modifier = Modifier) {
    val colors = LocalThemeColors.current.value
    Column(
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
        ) {
            // The same order applies here, with 80 − 2×24 = 32 dp left for the glyph.
            Icon(
                painter = iconPainter,
                contentDescription = "voltage icon",
                modifier = Modifier
                    .size(80.dp)
                    .background(color = colors.surfaceSecondary, shape = CircleShape)
                    .padding(24.dp),
                tint = colors.labelSecondary
            )
            if (isTip) {
                // The dot stays 15 dp, so it is smaller in relation to the 80 dp circle than in
                // the compact layout.
                Canvas(
                    onDraw = {
                        drawCircle(
                            color = colors.labelPrimary
                        )
                    }, modifier = Modifier
                        .size(15.dp)
                        .align(Alignment.TopEnd)
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // No fontWeight is set here, so the weight comes from titleMedium.
        Text(
            text = value,
            style = MaterialTheme.typography.titleMedium,
            color = colors.labelPrimary,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Light,
            color = colors.labelTertiary,
        )
    }
}
