/*
 * Draws a home-screen card that shows one voltage reading per cell, with an optional cycle count
 * in its header. CellVoltageWidget reads the shared windowsSize value and hands the same items,
 * modifier and cycle to either the compact layout (COMPACT and MEDIUM) or the expanded layout
 * (EXPANDED). Both layouts have the same structure: a gradient background with rounded top
 * corners, a header row, and then one icon-and-value column per item in list order. They differ in
 * padding, icon size, spacing and text styles.
 */
package com.zenriren.feature.home.widget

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.windowsSize

@Composable
fun CellVoltageWidget(
    items: List<CellVoltageItem>,
    modifier: Modifier = Modifier,
    cycle: Int?
) {
    // MEDIUM shares the compact branch, so only EXPANDED gets the larger sizes. The layout choice
    // follows whatever windowsSize holds when this composes.
    when (windowsSize) {
        WindowSize.COMPACT, WindowSize.MEDIUM -> {
            CellVoltageWidgetCompact(
                items = items,
                modifier = modifier,
                cycle = cycle
            )
        }
        WindowSize.EXPANDED -> {
            CellVoltageWidgetExpanded(
                items = items,
                modifier = modifier,
                cycle = cycle
            )
        }
    }
}

@Composable
fun CellVoltageWidgetCompact(
    items: List<CellVoltageItem>,
    modifier: Modifier = Modifier,
    cycle: Int?
) {
    // Colors come from the LocalThemeColors composition local, so a different theme provider
    // higher in the tree recolors the whole card.
    val colors = LocalThemeColors.current.value
    // The spread operator passes each backgroundGradient entry as a separate color stop, so the
    // gradient uses however many stops the theme defines, from top to bottom.
    val brush = Brush.verticalGradient(
        *colors.backgroundGradient
    )

    // Background is applied before padding, so the gradient fills the full card, padding included.
    // Reversing the two would paint only the inset area.
    Column(
        modifier = modifier
            .background(
                brush = brush,
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            )
            .padding(horizontal = 24.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = stringResource(id = R.string.home_cell_voltage),
                color = colors.labelSecondary,
                style = MaterialTheme.typography.bodySmall
            )
            // The weighted spacer takes the width left in the row, which pushes the cycle count
            // and its label toward the trailing edge.
            Spacer(modifier = Modifier.weight(1f))
            // A null cycle hides both the number and its label, while zero still shows as "0".
            cycle?.let {
                Text(
                    text = it.toString(),
                    color = colors.accent,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(id = R.string.home_cycle),
                    color = colors.labelTertiary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        Spacer(modifier = Modifier.height(18.dp))
        // SpaceBetween puts the first and last columns at the edges and spaces the rest evenly. A
        // single item sits at the start, and an empty list leaves an empty row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The index is used only to read items[index], so columns appear in list order.
            items.indices.forEach { index ->
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The 56dp circle minus 16dp padding on each side leaves 24dp for the icon
                    // itself.
                    Icon(
                        modifier = Modifier
                            .size(56.dp)
                            .background(
                                color = colors.surfaceSecondary,
                                shape = CircleShape
                            )
                            .padding(16.dp),
                        painter = painterResource(id = R.drawable.ic_voltage),
                        contentDescription = "voltage icon",
                        tint = colors.labelSecondary
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The value string is shown as given, with no unit or formatting added here.
                    Text(
                        text = items[index].value,
                        color = colors.labelPrimary,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Same structure as the compact layout, with wider padding, larger icons and Light-weight header
 * text for wide windows.
 */
@Composable
fun CellVoltageWidgetExpanded(
    items: List<CellVoltageItem>,
    modifier: Modifier = Modifier,
    cycle: Int?
) {
    val colors = LocalThemeColors.current.value
    val brush = Brush.verticalGradient(
        *colors.backgroundGradient
    )

    // The horizontal padding is 54dp here, against 24dp in the compact layout.
    Column(
        modifier = modifier
            .background(
                brush = brush,
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            )
            .padding(horizontal = 54.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = stringResource(id = R.string.home_cell_voltage),
                color = colors.labelSecondary,
                fontWeight = FontWeight.Light,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = Modifier.weight(1f))
            // As in the compact layout, a null cycle drops both the count and its label.
            cycle?.let {
                Text(
                    text = it.toString(),
                    color = colors.accent,
                    fontWeight = FontWeight.Light,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(id = R.string.home_cycle),
                    color = colors.labelTertiary,
                    fontWeight = FontWeight.Light,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        // The gap under the header is 24dp, against 18dp in the compact layout.
        Spacer(modifier = Modifier.height(24.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            items.indices.forEach { index ->
                val item = items[index]
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The 80dp circle minus 24dp padding on each side leaves 32dp for the icon.
                    Icon(
                        modifier = Modifier
                            .size(80.dp)
                            .background(
                                color = colors.surfaceSecondary,
                                shape = CircleShape
                            )
                            .padding(24.dp),
                        painter = painterResource(id = R.drawable.ic_voltage),
                        contentDescription = "voltage icon",
                        tint = colors.labelSecondary
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Uses titleMedium with no explicit weight, unlike the compact layout's
                    // SemiBold bodyMedium.
                    Text(
                        text = item.value,
                        color = colors.labelPrimary,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }
        }
    }
}
