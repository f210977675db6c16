/*
 * Draws a cell-voltage block: a header row with a label, a cycle count and a cycles label, then
 * one icon-over-value column for each CellVoltageItem. PagerCellVoltages reads windowsSize and
 * hands the same items and cycle text to one of two layouts. Those two layouts have the same
 * structure and differ only in sizes, spacing, typography and font weights. Both take their
 * palette from LocalThemeColors, so the colors follow whatever theme is provided higher in the
 * composition.
 */
package com.zenriren.feature.detailed.scope.pager.widget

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
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize

@Composable
fun PagerCellVoltages(
    items: List<CellVoltageItem>,
    cycle: String,
    modifier: Modifier = Modifier
) {
    // COMPACT and MEDIUM share the compact layout and EXPANDED gets the larger one. Any other
    // WindowSize value reaches the empty else branch and draws nothing. The cycle argument is
    // passed by position into the cycles parameter.
    when(windowsSize){
        WindowSize.COMPACT,WindowSize.MEDIUM->{
            PagerCellVoltagesCompact(items,cycle,modifier)
        }
        WindowSize.EXPANDED->{
            PagerCellVoltagesExpanded(items,cycle,modifier)
        }else->{
        }
    }
}

@Composable
fun PagerCellVoltagesCompact(
    items: List<CellVoltageItem>,
    cycles: String,
    modifier: Modifier
) {
    // The palette is read once per composition and shared by every Text and Icon below.
    val colors = LocalThemeColors.current.value
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weighted Spacer takes all free width, so SpaceBetween has no space left to spread.
        // The result is the label at the start and the count plus its label grouped at the end,
        // 4dp apart.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.details_cell_voltage),
                color = colors.labelTertiary,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = cycles,
                color = colors.accent,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource(R.string.details_cycles),
                color = colors.labelTertiary,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each item becomes its own column, spread across the full width by SpaceBetween. A
            // single item sits at the start, and an empty list leaves an empty row under the
            // header.
            items.forEach { item ->
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The background is applied before the padding, so the circle fills the whole
                    // 48dp box while the glyph is inset. That leaves a 20dp drawing area (48 - 2 ×
                    // 14).
                    Icon(
                        painter = painterResource(R.drawable.ic_voltage),
                        contentDescription = "voltage icon",
                        modifier = Modifier
                            .size(48.dp)
                            .background(colors.surfaceSecondary, CircleShape)
                            .padding(14.dp),
                        tint = colors.labelSecondary
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The item's value is shown exactly as given, with no formatting or unit added
                    // here, so callers must supply display-ready text.
                    Text(
                        text = item.value,
                        color = colors.labelPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}


/**
 * Mirrors the compact layout with larger sizes. The header and values use title typography, the
 * gap below the header is 32dp instead of 4dp, and the values are not SemiBold.
 */
@Composable
fun PagerCellVoltagesExpanded(
    items: List<CellVoltageItem>,
    cycles: String,
    modifier: Modifier
) {
    val colors = LocalThemeColors.current.value
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.details_cell_voltage),
                color = colors.labelTertiary,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = cycles,
                color = colors.accent,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource(R.string.details_cycles),
                color = colors.labelTertiary,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.titleMedium
            )
        }
        // This wider gap separates the header from the larger icons used on expanded windows.
        Spacer(modifier = Modifier.height(32.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            items.forEach { item ->
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // As in the compact layout, the circle covers the whole 92dp box because the
                    // background is applied before the padding. The padding leaves a 28dp area for
                    // the glyph (92 - 2 × 32).
                    Icon(
                        painter = painterResource(R.drawable.ic_voltage),
                        contentDescription = "voltage icon",
                        modifier = Modifier
                            .size(92.dp)
                            .background(colors.surfaceSecondary, CircleShape)
                            .padding(32.dp),
                        tint = colors.labelSecondary
                    )
                    // The 12dp gap, compared with 4dp in the compact layout, scales with the
                    // bigger icon above the value.
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = item.value,
                        color = colors.labelPrimary,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }
        }
    }
}
