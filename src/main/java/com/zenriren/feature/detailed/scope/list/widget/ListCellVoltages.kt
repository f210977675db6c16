/*
 * Renders a cell-voltage section: a header row with a label, the highlighted cycle count and a
 * cycles label, followed by a row holding one icon-and-value column for each item.
 * ListCellVoltages only forwards to ListCellVoltagesCompact, renaming its cycle argument to
 * cycles. Colors come from LocalThemeColors and text styles from MaterialTheme.
 */
package com.zenriren.feature.detailed.scope.list.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zenriren.R
import com.zenriren.feature.home.widget.CellVoltageItem
import com.zenriren.presentation.theme.LocalThemeColors

/**
 * The caller's modifier reaches only the outer Column, because both inner rows build their own
 * Modifier chains.
 */
@Composable
fun ListCellVoltages(
    items: List<CellVoltageItem>,
    cycle: String,
    modifier: Modifier = Modifier,
) {
    ListCellVoltagesCompact(
        items = items,
        cycles = cycle,
        modifier = modifier
    )
}

@Composable
fun ListCellVoltagesCompact(
    items: List<CellVoltageItem>,
    cycles: String,
    modifier: Modifier,
) {
    // Every text color and the icon's tint and circle color are taken from this one palette read
    // during composition.
    val colors = LocalThemeColors.current.value
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.details_cell_voltage),
                style = MaterialTheme.typography.bodySmall,
                color = colors.labelTertiary
            )
            // Under SpaceBetween the weighted spacer absorbs all spare width, so the title stays
            // at the start and the number with its label is pushed to the end.
            Spacer(Modifier.weight(1f))
            Text(
                text = cycles,
                style = MaterialTheme.typography.bodySmall,
                color = colors.accent,
                fontWeight = FontWeight.SemiBold
            )
            // Leaves a fixed 4dp gap between the cycle number and its label.
            Spacer(Modifier.width(4.dp))
            Text(
                text = stringResource(id = R.string.details_cycles),
                style = MaterialTheme.typography.bodySmall,
                color = colors.labelTertiary,
                fontWeight = FontWeight.Normal
            )
        }
        Spacer(Modifier.height(4.dp))
        // SpaceBetween spreads the item columns across the full width and puts a single item at
        // the start; an empty list leaves this row with no content below the 4dp spacer.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            for (item in items) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // Modifier order matters: size fixes a 56dp box, background fills all of it
                    // with a circle, and padding is applied after that, so the glyph draws in the
                    // inner 56 − 2×16 = 24dp.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_voltage),
                        contentDescription = "voltage icon",
                        modifier = Modifier
                            .size(56.dp)
                            .background(
                                color = colors.surfaceSecondary,
                                shape = CircleShape
                            )
                            .padding(16.dp),
                        tint = colors.labelSecondary
                    )
                    Spacer(Modifier.height(4.dp))
                    // Shows item.value exactly as supplied, with no unit or formatting added here.
                    Text(
                        text = item.value,
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.labelPrimary,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}
