/*
 * Renders the home dashboard as two horizontal bands built from one AverageBatteriesValues
 * snapshot. The top band puts the overall charge dial next to the voltage, current-or-power and
 * temperature tiles, which sit above three capacity and time figures. The bottom band puts the
 * battery statuses beside the cell voltages and cycle count. The chosen ChargeDisplayMode goes to
 * the value getters and the power title, and taps on the power and capacity tiles go back through
 * onChangeDisplayMode so the caller can switch modes and recompose. Status taps are passed
 * unchanged to onStatusClick.
 */
package com.zenriren.feature.home.screen.lanscape

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.home.model.AverageBatteriesValues
import com.zenriren.feature.home.model.BatteryStatusModel
import com.zenriren.feature.home.widget.BatteryCharacteristicWidget
import com.zenriren.feature.home.widget.CellVoltageItem
import com.zenriren.feature.home.widget.CellVoltageWidget
import com.zenriren.feature.home.widget.HomeCapacityWidget
import com.zenriren.feature.home.widget.OverallChargeWidget
import com.zenriren.feature.home.widget.StatusesWidget
import com.zenriren.presentation.composition.VerticalLine

/**
 * Emits its spacers and rows as siblings in the caller's layout rather than wrapping them, so the
 * height spacers only give vertical gaps when the caller stacks its children vertically.
 */
@Composable
fun HomeScreenPhone(
    data: AverageBatteriesValues,
    chargeDisplayMode: ChargeDisplayMode,
    showTips :Boolean,
    onChangeDisplayMode: (Boolean) -> Unit,
    onStatusClick:(BatteryStatusModel)->Unit
){
    // The screen width in dp, read from the current configuration, caps the charge dial so it
    // shrinks on narrow screens.
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    Spacer(modifier = Modifier.height(8.dp))
    Row (
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ){
        // The side spacers weigh 0.25 each against the centre's 3, so the content gets 3 of 3.5
        // parts of the row width; on a 700dp row that is 25dp on each side and 600dp in the
        // middle. The bottom band uses the same split, so the two bands line up.
        Spacer(modifier = Modifier.weight(0.25f))
        Row (
            modifier = Modifier
                .weight(3f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ){
            Spacer(modifier = Modifier.width(32.dp))
            // The dial size is the smaller of 200dp and a quarter of the screen width: a 1000dp
            // screen gives 200dp, and a 600dp screen gives 150dp.
            OverallChargeWidget(
                percent = data.percentFraction,
                capacity = data.percentCapacity,
                modifier = Modifier.size(200.dp.coerceAtMost(screenWidth / 4))
            )
            Spacer(modifier = Modifier.width(32.dp))
            // Weight 1f gives this column whatever width is left after the dial and its two 32dp
            // spacers.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row (
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ){
                    BatteryCharacteristicWidget(
                        title = stringResource(id = R.string.details_voltage),
                        value = data.voltage,
                        icon = painterResource(id = R.drawable.ic_voltage),
                        modifier = Modifier.weight(1f)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The title follows the display mode, and getCurrentOrPower below gets the same
                    // mode, so the label and value always match.
                    val powerTitle = stringResource(if (chargeDisplayMode == ChargeDisplayMode.Current) R.string.details_current else R.string.details_power)
                    // The power tile passes true to onChangeDisplayMode, while the two capacity
                    // tiles below pass false, so the handler can tell which kind of tile was
                    // tapped.
                    BatteryCharacteristicWidget(
                        title = powerTitle,
                        value = data.getCurrentOrPower(chargeDisplayMode),
                        icon = painterResource(id = R.drawable.ic_flash),
                        modifier = Modifier.weight(1f).clickable{onChangeDisplayMode(true)},
                        showTips = showTips
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // Only the first entry of data.temperature is shown, so the list must hold at
                    // least one value or the indexing throws.
                    BatteryCharacteristicWidget(
                        title = stringResource(id = R.string.details_temperature),
                        value = data.temperature[0],
                        icon = painterResource(id = R.drawable.ic_termometer),
                        modifier = Modifier.weight(1f)
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                Row (
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ){
                    // Both capacity figures take the display mode, so AverageBatteriesValues
                    // produces their text for the active mode instead of it being formatted here.
                    HomeCapacityWidget(
                        title = data.getNominalCapacity(chargeDisplayMode),
                        description = stringResource(id = R.string.home_total_capacity),
                        modifier = Modifier.weight(1f).clickable{onChangeDisplayMode(false)}
                    )
                    VerticalLine(
                        modifier = Modifier.size(1.dp, 32.dp)
                    )
                    HomeCapacityWidget(
                        title = data.getRemainingCapacity(chargeDisplayMode),
                        description = stringResource(id = R.string.home_remaining_capacity),
                        modifier = Modifier.weight(1f).clickable{onChangeDisplayMode(false)}
                    )
                    VerticalLine(
                        modifier = Modifier.size(1.dp, 32.dp)
                    )
                    // The remaining-time tile has no click handler, so tapping it does not change
                    // the display mode.
                    HomeCapacityWidget(
                        title = data.remainingUseTime,
                        description = data.remainingUseTimeDescription,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.weight(0.25f))
    }
    Spacer(modifier = Modifier.height(24.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.weight(0.25f))
        Row(
            modifier = Modifier.weight(3f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The statuses and the cell voltages split the centre width evenly, both at weight 1f,
            // with a 12dp gap between them.
            StatusesWidget(
                statuses = data.sortedStatuses,
                modifier = Modifier.weight(1f),
                onStatusClick = onStatusClick
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Exactly four cells are built, from indexes 0 to 3, so data.cellVoltage must hold at
            // least four values or this throws; any later entries are not shown.
            CellVoltageWidget(
                cells = listOf(
                    CellVoltageItem(data.cellVoltage[0]),
                    CellVoltageItem(data.cellVoltage[1]),
                    CellVoltageItem(data.cellVoltage[2]),
                    CellVoltageItem(data.cellVoltage[3])
                ),
                modifier = Modifier.weight(1f),
                cycles = data.cycle
            )
        }
        Spacer(modifier = Modifier.weight(0.25f))
    }
}
