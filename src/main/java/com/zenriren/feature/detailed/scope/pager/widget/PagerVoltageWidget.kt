/*
 * Shows a value next to an icon, with a centered label underneath, and picks a compact or an
 * expanded layout from the current window size. Compact and medium windows share the smaller
 * layout. Expanded windows get a larger icon, a wider gap and larger text styles. Both layouts
 * read their colors from the theme composition local, so callers pass only the text, the painter
 * and a modifier.
 */
package com.zenriren.feature.detailed.scope.pager.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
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
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.windowsSize

@Composable
fun PagerVoltageWidget(
    value: String,
    label: String,
    iconPainter: Painter,
    modifier: Modifier = Modifier
) {
    // Any WindowSize value not named in the branches below reaches the empty else branch, which
    // emits nothing, so the caller's modifier is never applied.
    when (windowsSize) {
        WindowSize.COMPACT, WindowSize.MEDIUM ->
            PagerVoltageWidgetCompact(
                value,
                label,
                iconPainter,
                modifier
            )

        WindowSize.EXPANDED ->
            PagerVoltageWidgetExpanded(
                value,
                label,
                iconPainter,
                modifier
            )

        else -> {}
    }
}

@Composable
fun PagerVoltageWidgetCompact(
    value: String,
    label: String,
    iconPainter: Painter,
    modifier: Modifier = Modifier
) {
    // The icon tint and both text colors come from whichever theme colors are provided above this
    // composable in the tree.
    val colors = LocalThemeColors.current.value
    // Centering the column's children places the label under the middle of the icon-and-value row,
    // even when the label is wider or narrower than that row.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Vertical centering keeps the 24dp icon level with the middle of the titleSmall value
        // text.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                painter = iconPainter,
                contentDescription = "icon",
                modifier = Modifier.size(24.dp),
                tint = colors.labelSecondary
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = value,
                color = colors.labelPrimary,
                style = MaterialTheme.typography.titleSmall
            )
        }
        Text(
            text = label,
            color = colors.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )


    }
}

@Composable
fun PagerVoltageWidgetExpanded(
    value: String,
    label: String,
    iconPainter: Painter,
    modifier: Modifier = Modifier
) {
    val colors = LocalThemeColors.current.value
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This row uses Top alignment, unlike the compact layout, so the top edge of the 34dp icon
        // lines up with the top of the much taller displaySmall value.
        Row(
            verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                painter = iconPainter,
                contentDescription = "icon",
                modifier = Modifier.size(34.dp),
                tint = colors.labelSecondary
            )

            Spacer(Modifier.width(16.dp))

            Text(
                text = value,
                color = colors.labelPrimary,
                style = MaterialTheme.typography.displaySmall
            )
        }
        // The label is set in titleMedium here, compared with bodySmall in the compact layout.
        Text(
            text = label,
            color = colors.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
