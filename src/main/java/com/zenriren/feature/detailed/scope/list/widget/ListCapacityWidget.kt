/*
 * Shows a value above a smaller caption, both centered. ListCapacityWidget hands its arguments to
 * the compact variant. The compact variant reads colors from LocalThemeColors and stacks two Text
 * elements in a Column with a fixed gap between them.
 */
package com.zenriren.feature.detailed.scope.list.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zenriren.presentation.theme.LocalThemeColors

/**
 * Forwards all arguments unchanged, so this and ListCapacityWidgetCompact always render
 * identically.
 */
@Composable
fun ListCapacityWidget(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
) {
    ListCapacityWidgetCompact(value, label, modifier)
}

@Composable
fun ListCapacityWidgetCompact(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
) {
    // The palette is taken from the current LocalThemeColors composition local rather than passed
    // in by the caller.
    val colors = LocalThemeColors.current.value
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier,
    ) {
        // The value is styled with titleSmall and labelPrimary, so it stands out above the
        // caption.
        Text(
            text = value,
            color = colors.labelPrimary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall,
        )
        // A fixed 4dp space separates the two lines, whatever the modifier sets.
        Spacer(Modifier.height(4.dp))
        // The caption uses bodySmall and labelTertiary, so it reads as secondary to the value.
        Text(
            text = label,
            color = colors.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
