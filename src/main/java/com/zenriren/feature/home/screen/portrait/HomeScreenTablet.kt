/*
 * Builds the tablet portrait home screen from one AverageBatteriesValues snapshot: a row of three
 * characteristic cards, then a capacity column beside the overall charge gauge, then the status
 * list and the cell voltages. All of it sits in a centered column between weighted spacers. User
 * input leaves only through callbacks: tapping the current/power card passes true to
 * onChangeDisplayMode, tapping either capacity value passes false, a long press on the gauge calls
 * toggleLogs, and status taps go to onStatusClick. The only local state is the measured size of
 * the capacity column, which sets the gauge height.
 */
package com.zenriren.feature.home.screen.portrait

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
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
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun HomeScreenTablet(
    data: AverageBatteriesValues,
    chargeDisplayMode: ChargeDisplayMode,
    showTips: Boolean,
    onChangeDisplayMode: (Boolean) -> Unit,
    onStatusClick: (BatteryStatusModel) -> Unit,
    toggleLogs: () -> Unit
) {
    val colors = LocalThemeColors.current.value
    // The theme's backgroundGradient array is spread into the vararg parameter, so the gradient
    // has as many stops as the theme supplies.
    val backgroundGradient = Brush.verticalGradient(*colors.backgroundGradient)
    // All three cards reuse this one modifier, so they share the same gradient and 24dp corner
    // clipping.
    val backgroundModifier = Modifier.background(backgroundGradient, shape = RoundedCornerShape(24.dp))
    Spacer(modifier = Modifier.height(24.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weights 0.5, 3 and 0.5 sum to 4, so the content column gets three quarters of the
        // row width. For example, an 800 px row gives a 600 px column with 100 px on each side.
        Spacer(modifier = Modifier.weight(0.5f))
        Column(
            modifier = Modifier
                .weight(3f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The three cards each have weight 1f and are separated by two 22dp spacers. At
                // density 1, a 600 px row leaves 556 px, so each card is about 185 px wide.
                BatteryCharacteristicWidget(
                    title = stringResource(id = R.string.details_voltage),
                    value = data.voltage,
                    iconPainter = painterResource(id = R.drawable.ic_voltage),
                    modifier = Modifier
                        .weight(1f)
                        .then(backgroundModifier)
                )
                Spacer(modifier = Modifier.width(22.dp))
                // The title and the value both depend on chargeDisplayMode, so the label always
                // matches the number shown. This is the only card that shows the tip and the only
                // one that is clickable.
                BatteryCharacteristicWidget(
                    title = stringResource(
                        id = if (chargeDisplayMode == ChargeDisplayMode.Current) R.string.details_current
                        else R.string.details_power
                    ),
                    value = data.getCurrentOrPower(chargeDisplayMode),
                    iconPainter = painterResource(id = R.drawable.ic_flash),
                    modifier = Modifier
                        .weight(1f)
                        .then(backgroundModifier)
                        .clickable { onChangeDisplayMode(true) },
                    isTip = showTips
                )
                Spacer(modifier = Modifier.width(22.dp))
                // Only the first temperature entry is shown, so data.temperature must have at
                // least one element or this index throws.
                BatteryCharacteristicWidget(
                    title = stringResource(id = R.string.details_temperature),
                    value = data.temperature[0],
                    iconPainter = painterResource(id = R.drawable.ic_termometer),
                    modifier = Modifier
                        .weight(1f)
                        .then(backgroundModifier)
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The remembered size starts at IntSize.Zero. On the first frame the gauge is
                // therefore 0dp tall, until onSizeChanged stores the column's measured size and
                // triggers a recomposition.
                val textSize = remember { mutableStateOf(IntSize.Zero) }
                val density = LocalDensity.current
                // Converts the measured pixel height to dp. For example, 300 px at density 2 gives
                // 150dp.
                val textHeightDp = with(density) { textSize.value.height.toDp() }
                Column(
                    modifier = Modifier.onSizeChanged { intSize -> textSize.value = intSize },
                    verticalArrangement = Arrangement.spacedBy(30.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The total and remaining capacities are both formatted for chargeDisplayMode.
                    // Tapping either one passes false, while the current/power card passes true.
                    HomeCapacityWidget(
                        value = data.getNominalCapacity(chargeDisplayMode),
                        label = stringResource(id = R.string.home_total_capacity),
                        modifier = Modifier.clickable { onChangeDisplayMode(false) },
                        alignment = Alignment.Start,
                        spacing = 0.dp
                    )
                    HomeCapacityWidget(
                        value = data.getRemainingCapacity(chargeDisplayMode),
                        label = stringResource(id = R.string.home_remaining_capacity),
                        modifier = Modifier.clickable { onChangeDisplayMode(false) },
                        alignment = Alignment.Start,
                        spacing = 0.dp
                    )
                    // This entry has no click handler, and its label comes from the data instead
                    // of a string resource.
                    HomeCapacityWidget(
                        value = data.remainingUseTime,
                        label = data.remainingUseTimeDescription,
                        modifier = Modifier,
                        alignment = Alignment.Start,
                        spacing = 0.dp
                    )
                }
                // The gauge height is set to the capacity column's height, so the gauge's top and
                // bottom line up with the three capacity entries.
                OverallChargeWidget(
                    percentFraction = data.percentFraction,
                    value = data.percentCapacity,
                    modifier = Modifier
                        .height(textHeightDp)
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)
                            // Reports the child's own measured size and places it at the top-left
                            // corner, with no offset.
                            layout(placeable.width, placeable.height) {
                                placeable.place(0, 0)
                            }
                        }
                        .pointerInput(null) {
                            // A long press on the gauge is the only gesture handled here, and it
                            // calls toggleLogs.
                            detectTapGestures(
                                onLongPress = { toggleLogs() }
                            )
                        }
                )
            }
            Spacer(modifier = Modifier.height(32.dp))
            // Statuses are shown in the order given by data.sortedStatuses, and each tap is
            // forwarded with its model.
            StatusesWidget(
                items = data.sortedStatuses,
                modifier = Modifier
                    .fillMaxWidth(),
                onStatusClick = onStatusClick
            )
            // Exactly four cells are read, indices 0 to 3. A cellVoltage with fewer than four
            // entries throws, and any extra entries are not shown.
            CellVoltageWidget(
                items = listOf(
                    CellVoltageItem(data.cellVoltage[0]),
                    CellVoltageItem(data.cellVoltage[1]),
                    CellVoltageItem(data.cellVoltage[2]),
                    CellVoltageItem(data.cellVoltage[3])
                ),
                modifier = Modifier.fillMaxWidth(),
                cycle = data.cycle
            )
            Spacer(modifier = Modifier.height(32.dp))
        }
        Spacer(modifier = Modifier.weight(0.5f))
    }
}
