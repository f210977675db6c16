/*
 * Shows a value beside an icon, with a centered label beneath, colored from the app theme.
 * ListVoltageWidget passes its arguments to ListVoltageWidgetCompact, which stacks a row (a 24dp
 * tinted icon, an 8dp gap and the value text) above the label text.
 */
package com.zenriren.feature.detailed.scope.list.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenriren.presentation.theme.LocalThemeColors

/**
 * Adds no layout of its own: every argument, including modifier, passes unchanged to the compact
 * variant.
 */
@Composable
fun ListVoltageWidget(
    value: String,
    label: String,
    iconPainter: Painter,
    modifier: Modifier = Modifier
) {

    ListVoltageWidgetCompact(value, label, iconPainter, modifier)
}

@Composable
fun ListVoltageWidgetCompact(
    value: String,
    label: String,
    iconPainter: Painter,
    modifier: Modifier = Modifier
) {
    // Read once per composition; the icon, value and label take the secondary, primary and
    // tertiary shades from it.
    val colors = LocalThemeColors.current.value
    // The column centers the row and the label against each other horizontally, so the shorter of
    // the two is indented.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icon & Value
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The content description is the same fixed string for any painter passed in.
            Icon(
                painter = iconPainter,
                contentDescription = "icon",
                modifier = Modifier.size(24.dp),
                tint = colors.labelSecondary
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The value is shown exactly as given, so any unit or formatting must already be in
            // the string.
            Text(
                text = value,
                color = colors.labelPrimary,
                style = MaterialTheme.typography.titleSmall
            )
        }
        // Label
        Text(
            text = label,
            color = colors.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
