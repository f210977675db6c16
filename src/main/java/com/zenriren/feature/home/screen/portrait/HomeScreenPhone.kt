/*
 * Lays out the portrait phone home screen from one AverageBatteriesValues snapshot: a row of three
 * characteristic tiles, a capacity column beside the overall charge widget, the status list, and
 * the cell voltage widget. It holds no battery state itself. chargeDisplayMode picks which getters
 * and titles are used, and every tap goes to a caller callback: onChangeDisplayMode(true) from the
 * middle tile, onChangeDisplayMode(false) from the two capacity rows, onStatusClick from statuses,
 * and toggleLogs on a long press of the charge widget. The only local state is the measured
 * capacity column size, which sets the charge widget's height.
 */
package com.zenriren.feature.home.screen.portrait

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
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
fun HomeScreenPhone(
    data: AverageBatteriesValues,
    chargeDisplayMode: ChargeDisplayMode,
    showTips: Boolean,
    onChangeDisplayMode: (Boolean) -> Unit,
    onStatusClick: (BatteryStatusModel) -> Unit,
    toggleLogs: () -> Unit
) {
    val colors = LocalThemeColors.current

    // Emitted into the caller's layout, before the Row, so it sits above all content.
    Spacer(modifier = Modifier.height(24.dp))
    // Side spacers weigh 0.1 each against the column's 3, so each margin is 0.1/3.2 of the width;
    // on a 360dp screen that is 11.25dp per side and 337.5dp for the column.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(
            modifier = Modifier.weight(0.1f)
        )
        Column(
            modifier = Modifier.weight(3f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Основные
            val backgroundModifier = Modifier
                .background(
                    brush = Brush.verticalGradient(*colors.value.backgroundGradient),
                    shape = RoundedCornerShape(24.dp)
                )
            // Each tile weighs 1, so the three tiles share the width left after the two 12dp gaps
            // equally.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // weight comes before backgroundModifier, so the gradient fills the tile's own
                // weighted bounds.
                BatteryCharacteristicWidget(
                    title = stringResource(R.string.details_voltage),
                    value = data.voltage,
                    iconPainter = painterResource(id = R.drawable.ic_voltage),
                    modifier = Modifier
                        .weight(1f)
                        .then(backgroundModifier)
                )
                Spacer(modifier = Modifier.width(12.dp))
                // The title and value both follow chargeDisplayMode, so they switch together when
                // the caller changes the mode.
                BatteryCharacteristicWidget(
                    title = if (chargeDisplayMode == ChargeDisplayMode.Current)
                        stringResource(R.string.details_current)
                    else
                        stringResource(R.string.details_power),
                    value = data.getCurrentOrPower(chargeDisplayMode),
                    iconPainter = painterResource(id = R.drawable.ic_flash),
                    modifier = Modifier
                        .weight(1f)
                        .then(backgroundModifier)
                        .clickable { onChangeDisplayMode(true) },
                    isTip = showTips
                )
                Spacer(modifier = Modifier.width(12.dp))
                // get(0) uses only the first temperature entry, so the list needs at least one
                // element.
                BatteryCharacteristicWidget(
                    title = stringResource(R.string.details_temperature),
                    value = data.temperature.get(0),
                    iconPainter = painterResource(id = R.drawable.ic_termometer),
                    modifier = Modifier
                        .weight(1f)
                        .then(backgroundModifier)
                )
            }
            Spacer(modifier = Modifier.height(24.dp))

            // SpaceBetween pushes the capacity column to the left edge and the charge widget to
            // the right, inside 22dp side padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Holds the capacity column's size in pixels. It starts at IntSize.Zero, so on the
                // first frame the charge widget gets zero height until the size is reported and
                // recomposition runs.
                val textSize = remember { mutableStateOf(IntSize.Zero) }
                val density = LocalDensity.current

                // onSizeChanged writes the measured size into textSize. That write is what gives
                // the charge widget its height.
                Column(
                    modifier = Modifier
                        .onSizeChanged { textSize.value = it },
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both capacity rows call onChangeDisplayMode with false, while the middle
                    // tile uses true.
                    HomeCapacityWidget(
                        data.getNominalCapacity(chargeDisplayMode),
                        stringResource(R.string.home_total_capacity),
                        modifier = Modifier.clickable { onChangeDisplayMode(false) },
                        Alignment.Start,
                        0.dp
                    )

                    HomeCapacityWidget(
                        data.getRemainingCapacity(chargeDisplayMode),
                        stringResource(R.string.home_remaining_capacity),
                        modifier = Modifier.clickable { onChangeDisplayMode(false) },
                        Alignment.Start,
                        0.dp
                    )

                    // The remaining-time row takes a plain Modifier, so unlike the rows above it
                    // does not react to taps.
                    HomeCapacityWidget(
                        data.remainingUseTime,
                        data.remainingUseTimeDescription,
                        Modifier,
                        Alignment.Start,
                        0.dp
                    )
                }

                // The height matches the capacity column. For example, 300px at density 2.0
                // converts to 150dp.
                OverallChargeWidget(
                    data.percentFraction,
                    data.percentCapacity,
                    modifier = Modifier
                        .height(with(density) { textSize.value.height.toDp() })
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)
                            // The layout modifier measures with the incoming constraints, reports
                            // exactly the measured size, and places the content at the top-left
                            // corner.
                            layout(placeable.width, placeable.height) {
                                placeable.place(0, 0)
                            }
                        }
                        .pointerInput(null) {
                            // The pointerInput key is null, so this gesture block is not restarted
                            // on recomposition. A long press calls toggleLogs and ordinary taps do
                            // nothing.
                            detectTapGestures(onLongPress = { toggleLogs() })
                        },
                )
            }
            Spacer(modifier = Modifier.height(48.dp))
            // Receives the already sorted statuses and forwards each click unchanged to
            // onStatusClick.
            StatusesWidget(
                data.sortedStatuses,
                modifier = Modifier.fillMaxWidth(),
                onStatusClick = onStatusClick
            )
            // Нижняя часть

            CellVoltageWidget(
                listOf(
                    CellVoltageItem(data.cellVoltage[0]),
                    CellVoltageItem(data.cellVoltage[1]),
                    CellVoltageItem(data.cellVoltage[2]),
                    CellVoltageItem(data.cellVoltage[3])
                ),
                modifier = Modifier.fillMaxWidth(),
                cycle = data.cycle
            )
            // Bottom gap after the cell voltages. Indexes 0 to 3 above need at least four
            // cellVoltage entries, and any further entries are not shown.
            Spacer(modifier = Modifier.height(32.dp))
        }
        Spacer(
            modifier = Modifier.weight(0.1f)
        )
    }
}
