/*
 * Renders a circular charge gauge with a value and a label in its centre, choosing a compact or an
 * expanded variant from the current window size. Both variants stack three children in one Box: a
 * full-size canvas drawing a neutral track circle, a second canvas drawing an accent arc over it,
 * and a centred text column. Later children paint above earlier ones, so the arc covers the track.
 * The variants differ only in stroke widths and text sizes.
 */
package com.zenriren.feature.home.widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenriren.R
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize

@Composable
fun OverallChargeWidget(
    percentFraction: Double,
    value: String,
    modifier: Modifier = Modifier
) {
    // COMPACT and MEDIUM share the compact layout, and any other window size falls through to
    // Unit, so nothing is drawn for it.
    when (windowsSize) {
        WindowSize.COMPACT,
        WindowSize.MEDIUM -> OverallChargeWidgetCompact(percentFraction, value, modifier)

        WindowSize.EXPANDED -> OverallChargeWidgetExpanded(percentFraction, value, modifier)
        else -> Unit
    }
}

@Composable
fun OverallChargeWidgetCompact(
    percentFraction: Double,
    value: String,
    modifier: Modifier = Modifier
) {
    val colors = LocalThemeColors.current.value
    val density = LocalDensity.current

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // drawCircle with no centre or radius uses the canvas centre and half its smaller side,
        // and the stroke straddles that path, so half the width lies outside the box.
        Canvas(modifier = Modifier.matchParentSize()) {
            drawCircle(
                color = colors.surfaceSecondary,
                style = Stroke(width = with(density) { 12.dp.toPx() })
            )
        }

        Canvas(modifier = Modifier.matchParentSize()) {
            // With startAngle -90 the arc begins at twelve o'clock and sweeps clockwise; for
            // example, percentFraction 0.75 gives a 270-degree sweep that ends at nine o'clock.
            drawArc(
                color = colors.accent,
                startAngle = -90f,
                sweepAngle = (percentFraction * 360f).toFloat(),
                useCenter = false,
                style = Stroke(
                    width = with(density) { 14.dp.toPx() },
                    cap = StrokeCap.Round
                ))
        }

        // Aligning the column to Center overrides the Box's TopStart default, so the text sits
        // inside the ring.
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = value,
                style = MaterialTheme.typography.headlineLarge,
                color = colors.accent,
            )
            Text(
                text = stringResource(R.string.home_overall_charge),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium,
                color = colors.labelTertiary,
            )
        }
    }
}

@Composable
fun OverallChargeWidgetExpanded(
    percentFraction: Double,
    value: String,
    modifier: Modifier = Modifier
) {
    val colors = LocalThemeColors.current.value
    val density = LocalDensity.current

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The expanded track uses a 16dp stroke against a 20dp arc, keeping the same 4:5-ish
        // overlap as the compact variant.
        Canvas(modifier = Modifier.matchParentSize()) {
            drawCircle(
                color = colors.surfaceSecondary,
                style = Stroke(
                    width = with(density) { 16.dp.toPx() }
                )
            )
        }

        Canvas(modifier = Modifier.matchParentSize()) {
            drawArc(
                color = colors.accent,
                startAngle = -90f,
                sweepAngle = (percentFraction * 360f).toFloat(),
                useCenter = false,
                style = Stroke(
                    width = with(density) { 20.dp.toPx() },
                    cap = StrokeCap.Round
                ))
        }

        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The explicit 48.sp replaces only the font size from headlineLarge and keeps the rest
            // of that style.
            Text(
                text = value,
                style = MaterialTheme.typography.headlineLarge,
                fontSize = 48.sp,
                color = colors.accent,
            )
            Text(
                text = stringResource(R.string.home_overall_charge),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.headlineSmall,
                color = colors.labelTertiary,
            )
        }
    }
}
