/*
 * Renders the wide-screen home dashboard from one AverageBatteriesValues snapshot: an upper band
 * with the charge gauge beside three characteristic tiles and a capacity strip, and a lower band
 * with the status list beside the cell voltage widget. The composable holds no state of its own.
 * Values come from data and chargeDisplayMode, and taps are passed out through onChangeDisplayMode
 * and onStatusClick, so the caller owns the display mode and must recompose with the new value.
 * The spacers and rows are emitted without a root container, so the caller's layout decides how
 * they stack.
 */
package com.zenriren.feature.home.screen.lanscape

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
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
import com.zenriren.presentation.theme.backgroundBrush

@Composable
fun HomeScreenTablet(
    data: AverageBatteriesValues,
    chargeDisplayMode: ChargeDisplayMode,
    showTips: Boolean,
    onChangeDisplayMode: (Boolean) -> Unit,
    onStatusClick: (BatteryStatusModel) -> Unit
) {
    // Read once here so the gauge size below follows the current screen width and is recomputed
    // whenever the configuration changes.
    val configuration = LocalConfiguration.current
    // This height spacer only separates the bands vertically if the caller places this content in
    // a vertically stacking layout.
    Spacer(modifier = Modifier.height(24.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The 0.5 / 3 / 0.5 weights give the content three quarters of the row width, centred
        // between equal gutters. The same split is repeated in the lower band so both bands line
        // up.
        Spacer(modifier = Modifier.weight(0.5f))
        Row(
            modifier = Modifier.weight(3f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.width(36.dp))
            // The gauge size is the smaller of 316dp and a quarter of the screen width. For
            // example, a 1280dp screen gives 320dp, so 316dp is used, while a 1024dp screen gives
            // 256dp.
            OverallChargeWidget(
                percentFraction = data.percentFraction,
                percent = data.percentCapacity,
                modifier = Modifier.size(316.dp.coerceAtMost(configuration.screenWidthDp.dp / 4f))
            )
            Spacer(modifier = Modifier.width(36.dp))
            // The column takes whatever width is left after the gauge and its two 36dp spacers.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    BatteryCharacteristicWidget(
                        modifier = Modifier.weight(1f),
                        name = stringResource(R.string.details_voltage),
                        value = data.voltage,
                        painter = painterResource(R.drawable.ic_voltage)
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // Tapping this tile reports true, while the capacity tiles report false. The
                    // caller decides what each flag does to chargeDisplayMode.
                    BatteryCharacteristicWidget(
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                onChangeDisplayMode(true)
                            },
                        name = if (chargeDisplayMode == ChargeDisplayMode.Current) {
                            stringResource(R.string.details_current)
                        } else {
                            stringResource(R.string.details_power)
                        },
                        value = data.getCurrentOrPower(chargeDisplayMode),
                        painter = painterResource(R.drawable.ic_flash),
                        showLabel = showTips
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    BatteryCharacteristicWidget(
                        modifier = Modifier.weight(1f),
                        name = stringResource(R.string.details_temperature),
                        value = data.temperature[0],
                        painter = painterResource(R.drawable.ic_termometer)
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(
                            Brush.verticalGradient(*backgroundBrush),
                            RoundedCornerShape(24.dp),
                            0.03f
                        )
                        .padding(horizontal = 0.dp, vertical = 38.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    HomeCapacityWidget(
                        modifier = Modifier
                            .weight(1f)
                            .clickable(
                                onClick = {
                                    onChangeDisplayMode.invoke(false)
                                }
                            ),
                        title = data.getNominalCapacity(chargeDisplayMode),
                        description = stringResource(R.string.home_total_capacity)
                    )
                    VerticalLine(modifier = Modifier.size(width = 1.dp, height = 32.dp))
                    HomeCapacityWidget(
                        modifier = Modifier
                            .weight(1f)
                            .clickable(
                                onClick = {
                                    onChangeDisplayMode.invoke(false)
                                }
                            ),
                        title = data.getRemainingCapacity(chargeDisplayMode),
                        description = stringResource(R.string.home_remaining_capacity)
                    )
                    VerticalLine(modifier = Modifier.size(width = 1.dp, height = 32.dp))
                    // The remaining-time tile has no click handler, and its description comes from
                    // data instead of a string resource.
                    HomeCapacityWidget(
                        modifier = Modifier.weight(1f),
                        title = data.remainingUseTime,
                        description = data.remainingUseTimeDescription
                    )
                }
            }
        }
        Spacer(modifier = Modifier.weight(0.5f))
    }
    Spacer(modifier = Modifier.height(24.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.weight(0.5f))
        Row(
            modifier = Modifier.weight(3f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both halves take weight 1 and share the width left after the 32dp gap. Selecting a
            // status is forwarded unchanged to onStatusClick.
            StatusesWidget(
                modifier = Modifier.weight(1f),
                items = data.sortedStatuses,
                onItemSelected = onStatusClick
            )
            Spacer(modifier = Modifier.width(32.dp))
            // Exactly four cells are shown from indices 0 to 3, so cellVoltage needs at least four
            // entries. Any beyond the fourth are not displayed.
            CellVoltageWidget(
                items = listOf(
                    CellVoltageItem(value = data.cellVoltage[0]),
                    CellVoltageItem(value = data.cellVoltage[1]),
                    CellVoltageItem(value = data.cellVoltage[2]),
                    CellVoltageItem(value = data.cellVoltage[3]),
                ),
                modifier = Modifier.weight(1f),
                cycle = data.cycle
            )
        }
        Spacer(modifier = Modifier.weight(0.5f))
    }
}
