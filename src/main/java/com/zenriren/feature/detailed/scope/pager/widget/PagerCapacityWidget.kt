/*
 * Shows a value above a smaller label, both centered in a column, and picks one of three layouts
 * from the current window size. The dispatcher forwards its arguments unchanged to the matching
 * variant. Each variant reads theme colors, then stacks the value text, a 4dp spacer and the label
 * text. Compact lets the label scroll sideways, and Expanded uses larger type styles.
 */
package com.zenriren.feature.detailed.scope.pager.widget

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize

/**
 * Tampilkan ringkasan kapasitas pada layout pager sesuai ukuran jendela.
 */
@Composable
fun PagerCapacityWidget(
    value: String,
    label: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier goes straight to the chosen variant, so any size or padding the caller
    // sets applies whichever layout is picked.
    when (windowsSize) {
        WindowSize.COMPACT -> DetailedCapacityWidgetCompact(value, label, modifier)
        WindowSize.MEDIUM -> DetailedCapacityWidgetMedium(value, label, modifier)
        WindowSize.EXPANDED -> DetailedCapacityWidgetExpanded(value, label, modifier)
    }
}

@Composable
fun DetailedCapacityWidgetCompact(
    value: String,
    label: String,
    modifier: Modifier = Modifier
) {
    // Colors come from the LocalThemeColors composition local, so both texts follow the theme
    // provided above this composable.
    val color = LocalThemeColors.current.value

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The value gets the primary label color, and the label below gets the tertiary color,
        // which ranks the value above the label.
        Text(
            text = value,
            color = color.labelPrimary,
            style = MaterialTheme.typography.titleSmall,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(4.dp))

        // With horizontal scrolling and visible overflow, a label wider than the column is not cut
        // off but can be scrolled sideways. The remembered scroll state keeps its offset across
        // recompositions.
        Text(
            text = label,
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            color = color.labelTertiary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Visible,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
fun DetailedCapacityWidgetMedium(
    value: String,
    label: String,
    modifier: Modifier = Modifier
) {
    val color = LocalThemeColors.current.value

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = value,
            color = color.labelPrimary,
            style = MaterialTheme.typography.titleSmall,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(4.dp))

        // Unlike the compact label, this label has no scroll modifier, so a long label falls back
        // to Text's default wrapping.
        Text(
            text = label,
            color = color.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
fun DetailedCapacityWidgetExpanded(
    value: String,
    label: String,
    modifier: Modifier = Modifier
) {
    val color = LocalThemeColors.current.value

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Uses displaySmall here instead of titleSmall, so the value is larger on expanded
        // windows.
        Text(
            text = value,
            color = color.labelPrimary,
            style = MaterialTheme.typography.displaySmall,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(4.dp))

        // Uses titleMedium instead of bodySmall, so the label grows along with the value on wide
        // windows.
        Text(
            text = label,
            color = color.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
