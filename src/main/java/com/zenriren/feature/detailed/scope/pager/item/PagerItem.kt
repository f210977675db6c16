/*
 * Draws one page of a battery details pager: a battery's name and status, voltage, current or
 * power, temperature, total and remaining capacity, remaining use time, and four cell voltages
 * with the cycle count. PagerItem picks a layout from the window size and passes all of its
 * arguments through unchanged. The compact layout packs everything into a column and puts the
 * status in a clickable header row. The medium and expanded layout uses a larger headline, equal
 * weighted gaps, a separator line and a status button. Neither layout holds state: the display
 * mode comes in as a parameter, and taps are handed back through the two callbacks.
 */
package com.zenriren.feature.detailed.scope.pager.item

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zenriren.R
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.detailed.scope.pager.widget.PagerCapacityWidget
import com.zenriren.feature.detailed.scope.pager.widget.PagerCellVoltages
import com.zenriren.feature.detailed.scope.pager.widget.PagerVoltageWidget
import com.zenriren.feature.detailed.widget.StatusButton
import com.zenriren.feature.home.model.BatteryDataUIModel
import com.zenriren.feature.home.widget.CellVoltageItem
import com.zenriren.presentation.composition.HorizontalLine
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize

@Composable
fun PagerItem(
    batteryData: BatteryDataUIModel,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (BatteryDataUIModel) -> Unit
) {
    // A window size outside the three listed values falls through to else and draws nothing for
    // this page.
    when (windowsSize) {
        WindowSize.COMPACT -> {
            PagerItemCompact(batteryData, chargeDisplayMode, onToggleChargeDisplayMode, onStatusClick)
        }

        WindowSize.MEDIUM, WindowSize.EXPANDED -> {
            PagerItemExpanded(batteryData, chargeDisplayMode, onToggleChargeDisplayMode, onStatusClick)
        }

        else -> Unit
    }
}

@Composable
fun PagerItemCompact(
    batteryData: BatteryDataUIModel,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (BatteryDataUIModel) -> Unit
) {
    // The by delegate reads the value held in LocalThemeColors, so this layout recomposes when the
    // theme colors change.
    val themeColors by LocalThemeColors.current

    // The gradient colors are spread from the backgroundGradient array. Only the top corners are
    // rounded, so the bottom edge stays square.
    Column(
        modifier = Modifier
            .background(
                brush = Brush.verticalGradient(*themeColors.backgroundGradient),
                shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp, bottomStart = 0.dp, bottomEnd = 0.dp)
            )
            .padding(horizontal = 32.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The whole header row is clickable, so a tap on either the name or the status calls
        // onStatusClick with this page's battery.
        Row(
            Modifier
                .fillMaxWidth()
                .clickable { onStatusClick(batteryData) },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name all the width the status text leaves over. Horizontal
            // scrolling with Visible overflow lets a long name be scrolled instead of cut off,
            // while the status keeps its natural width on the right.
            Text(
                text = batteryData.name + "(" + batteryData.originName + ")",
                modifier = Modifier
                    .weight(1f)
                    .horizontalScroll(rememberScrollState()),
                color = themeColors.labelSecondary,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Visible,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = batteryData.status,
                color = themeColors.labelPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each of the three widgets in this row has weight(1f), so they split the row width
            // equally.
            PagerVoltageWidget(
                batteryData.voltage,
                stringResource(R.string.details_voltage),
                painterResource(R.drawable.ic_voltage),
                Modifier.weight(1f)
            )
            // The value and the label both follow chargeDisplayMode, so they always match. Any
            // mode other than Current shows the power label. Tapping this widget asks the caller
            // to flip the mode.
            PagerVoltageWidget(
                batteryData.getCurrentOrPower(chargeDisplayMode),
                if (chargeDisplayMode == ChargeDisplayMode.Current) {
                    stringResource(R.string.details_current)
                } else {
                    stringResource(R.string.details_power)
                },
                painterResource(R.drawable.ic_flash),
                Modifier
                    .weight(1f)
                    .clickable { onToggleChargeDisplayMode() }
            )
            // Only the first temperature reading is shown, so temperature must hold at least one
            // entry.
            PagerVoltageWidget(
                batteryData.temperature[0],
                stringResource(R.string.details_temperature),
                painterResource(R.drawable.ic_termometer),
                Modifier.weight(1f)
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both capacity values are read for the current mode and toggle it on tap. A tap here
            // changes the current/power widget as well, because all three share the one
            // chargeDisplayMode.
            PagerCapacityWidget(
                batteryData.getNominalCapacity(chargeDisplayMode),
                stringResource(R.string.details_total_capacity),
                Modifier
                    .weight(1f)
                    .clickable { onToggleChargeDisplayMode() }
            )
            PagerCapacityWidget(
                batteryData.getRemainingCapacity(chargeDisplayMode),
                stringResource(R.string.details_remaining_capacity),
                Modifier
                    .weight(1f)
                    .clickable { onToggleChargeDisplayMode() }
            )
            // The remaining use time and its description text come straight from the model. This
            // widget is not clickable and does not depend on the display mode.
            PagerCapacityWidget(
                batteryData.remainingUseTime,
                batteryData.remainingUseTimeDescription,
                Modifier.weight(1f)
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        // Exactly four cell items are built from indexes 0 through 3. cellVoltage must hold at
        // least four entries, and any entries beyond the fourth are not shown.
        PagerCellVoltages(
            listOf(
                CellVoltageItem(batteryData.cellVoltage[0]),
                CellVoltageItem(batteryData.cellVoltage[1]),
                CellVoltageItem(batteryData.cellVoltage[2]),
                CellVoltageItem(batteryData.cellVoltage[3])
            ),
            batteryData.cycle,
            Modifier
        )
    }
}

/**
 * Lays out the same data as PagerItemCompact with roomier spacing. Leftover height is shared out
 * equally among five weighted spacers. The status moves from the header into a StatusButton, and a
 * separator line divides the live readings from the capacity figures.
 */
@Composable
fun PagerItemExpanded(
    batteryData: BatteryDataUIModel,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (BatteryDataUIModel) -> Unit
) {
    // Same state-backed theme read as in the compact layout, so a change of theme colors
    // recomposes this page.
    val themeColors by LocalThemeColors.current

    Column(
        modifier = Modifier
            .background(
                brush = Brush.verticalGradient(*themeColors.backgroundGradient),
                shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp, bottomStart = 0.dp, bottomEnd = 0.dp)
            )
            .padding(horizontal = 32.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The name has no weight or scroll here, so a long name is laid out within the column
        // width rather than scrolled.
        Text(
            text = batteryData.name + "(" + batteryData.originName + ")",
            color = themeColors.labelSecondary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.headlineMedium
        )

        // Every weight(1f) spacer in this column takes an equal share of the unused height. With
        // five such spacers, each gap gets one fifth.
        Spacer(modifier = Modifier.weight(1f))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            PagerVoltageWidget(
                batteryData.voltage,
                stringResource(R.string.details_voltage),
                painterResource(R.drawable.ic_voltage),
                Modifier.weight(1f)
            )
            // Works the same as in the compact layout: the label matches the mode, and a tap calls
            // onToggleChargeDisplayMode.
            PagerVoltageWidget(
                batteryData.getCurrentOrPower(chargeDisplayMode),
                if (chargeDisplayMode == ChargeDisplayMode.Current) {
                    stringResource(R.string.details_current)
                } else {
                    stringResource(R.string.details_power)
                },
                painterResource(R.drawable.ic_flash),
                Modifier
                    .weight(1f)
                    .clickable { onToggleChargeDisplayMode() }
            )
            // As in the compact layout, only temperature[0] is read.
            PagerVoltageWidget(
                batteryData.temperature[0],
                stringResource(R.string.details_temperature),
                painterResource(R.drawable.ic_termometer),
                Modifier.weight(1f)
            )
        }

        Spacer(modifier = Modifier.weight(1f))
        // The 1.dp line uses the theme's separator color and spans the full width inside the
        // padding.
        HorizontalLine(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth(),
            color = themeColors.separator
        )
        Spacer(modifier = Modifier.weight(1f))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both capacity widgets toggle the shared display mode, just as they do in the compact
            // layout.
            PagerCapacityWidget(
                batteryData.getNominalCapacity(chargeDisplayMode),
                stringResource(R.string.details_total_capacity),
                Modifier
                    .weight(1f)
                    .clickable { onToggleChargeDisplayMode() }
            )
            PagerCapacityWidget(
                batteryData.getRemainingCapacity(chargeDisplayMode),
                stringResource(R.string.details_remaining_capacity),
                Modifier
                    .weight(1f)
                    .clickable { onToggleChargeDisplayMode() }
            )
            PagerCapacityWidget(
                batteryData.remainingUseTime,
                batteryData.remainingUseTimeDescription,
                Modifier.weight(1f)
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        // The button passes the whole model to onStatusClick, which is the same callback the
        // compact header row uses.
        StatusButton(
            batteryData.status,
            onClick = { onStatusClick(batteryData) }
        )

        Spacer(modifier = Modifier.weight(1f))

        // Builds the same four cell items from cellVoltage indexes 0 through 3, with the same
        // minimum-size requirement as the compact layout.
        PagerCellVoltages(
            listOf(
                CellVoltageItem(batteryData.cellVoltage[0]),
                CellVoltageItem(batteryData.cellVoltage[1]),
                CellVoltageItem(batteryData.cellVoltage[2]),
                CellVoltageItem(batteryData.cellVoltage[3])
            ),
            batteryData.cycle,
            Modifier
        )
    }
}
