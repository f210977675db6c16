/*
 * Draws faint dividers: each function paints one line through the middle of its Canvas, with a
 * stroke as thick as the canvas across the line, so the modifier's size sets the thickness, and
 * the colour is drawn at 10% alpha.
 */
package com.zenriren.presentation.composition

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.zenriren.presentation.theme.LocalThemeColors

@Composable 
internal fun VerticalLine(modifier: Modifier) {
    // Read here because the Canvas draw lambda is not composable and cannot read
    // CompositionLocals.
    val colors = LocalThemeColors.current.value
    Canvas(modifier = modifier) {
        // With a 2px-wide canvas, the line runs along x = 1 with a 2px stroke, covering the whole
        // width.
        drawLine(
            color = colors.accent.copy(alpha = 0.1f),
            start = Offset(x = size.width / 2, y = 0f),
            end = Offset(x = size.width / 2, y = size.height),
            strokeWidth = size.width
        )
    }
}

@Composable
internal fun HorizontalLine(
    modifier: Modifier = Modifier,
    color: Color = LocalThemeColors.current.value.accent,
) {
    Canvas(modifier = modifier) {
        drawLine(
            color = color.copy(alpha = 0.1f),
            start = Offset(x = 0f, y = size.height / 2),
            end = Offset(x = size.width, y = size.height / 2),
            strokeWidth = size.height
        )
    }
}
