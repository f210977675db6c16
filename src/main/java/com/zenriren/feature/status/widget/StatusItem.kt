/*
 * Renders one status entry as an icon followed by a text label, choosing a compact or expanded
 * layout from the current window size. StatusItem reads windowsSize and passes all of its
 * arguments unchanged to one of two variants. The two variants differ only in icon size (24dp or
 * 36dp) and text style (bodyMedium or titleLarge). isActive picks the colors: an inactive entry
 * tints both the icon and the text with inactiveColor, while an active entry uses activeColor for
 * the text only.
 */
package com.zenriren.feature.status.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize

/**
 * inactiveColor defaults to the theme's tertiary label color, which is read from the composition
 * local each time the item is composed.
 */
@Composable
fun StatusItem(
    status: String,
    iconPainter: Painter,
    isActive: Boolean,
    activeColor: Color,
    inactiveColor: Color = LocalThemeColors.current.value.labelTertiary
) {
    // MEDIUM windows share the compact variant; only EXPANDED windows get the larger icon and
    // title-sized text.
    when (windowsSize) {
        WindowSize.COMPACT, WindowSize.MEDIUM -> StatusItemCompact(
            status = status,
            iconPainter = iconPainter,
            isActive = isActive,
            activeColor = activeColor,
            inactiveColor = inactiveColor
        )
        WindowSize.EXPANDED -> StatusItemExpanded(
            status = status,
            iconPainter = iconPainter,
            isActive = isActive,
            activeColor = activeColor,
            inactiveColor = inactiveColor
        )
    }
}

@Composable
fun StatusItemCompact(
    status: String,
    iconPainter: Painter,
    isActive: Boolean,
    activeColor: Color,
    inactiveColor: Color
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = iconPainter,
            contentDescription = "status icon",
            modifier = Modifier.size(24.dp),
            colorFilter = if (!isActive) {
                ColorFilter.tint(inactiveColor)
            } else {
                // A null filter draws the painter in its own colors, so activeColor never tints
                // the icon.
                null
            }
        )
        // Both variants use the same 10dp gap, so switching layouts does not change the spacing
        // between icon and label.
        Spacer(Modifier.width(10.dp))
        Text(
            text = status,
            color = if (isActive) activeColor else inactiveColor,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
fun StatusItemExpanded(
    status: String,
    iconPainter: Painter,
    isActive: Boolean,
    activeColor: Color,
    inactiveColor: Color
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painter = iconPainter,
            contentDescription = "status icon",
            modifier = Modifier.size(36.dp),
            colorFilter = if (!isActive) {
                ColorFilter.tint(inactiveColor)
            } else {
                null
            }
        )
        Spacer(Modifier.width(10.dp))
        // titleLarge is paired with the 36dp icon, against bodyMedium with 24dp in the compact
        // variant.
        Text(
            text = status,
            color = if (isActive) activeColor else inactiveColor,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
