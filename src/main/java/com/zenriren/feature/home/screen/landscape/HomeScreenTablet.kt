/*
 * Lays out the landscape home screen as two horizontal bands. Each band is centered by 0.5f
 * spacers on either side of a 3f content row. The upper band stacks three characteristic cards
 * over three capacity cards, with the overall charge widget to their right. The lower band shows
 * statuses next to cell voltages. Every reading comes from the single AverageBatteriesValues
 * argument. Taps go back to the caller through the callbacks. The left column's measured size is
 * kept in remembered state and then used to set the charge widget's height.
 */
package com.zenriren.feature.home.screen.landscape

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
internal fun HomeScreenTablet(
    data: AverageBatteriesValues,
    chargeDisplayMode: ChargeDisplayMode,
    showTips: Boolean,
    onChangeDisplayMode: (Boolean) -> Unit,
    onStatusClick: (BatteryStatusModel) -> Unit,
    toggleLogs: () -> Unit,
) {
    // The theme's background gradient is read here once and shared by all three characteristic
    // cards.
    val themeColors = LocalThemeColors.current.value
    // These top-level spacers and rows are emitted into the caller's layout, and that layout
    // decides how the two bands stack.
    Spacer(modifier = Modifier.height(24.dp))

    Row(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The weights sum to 4, so the content gets 3/4 of the width and each margin gets 1/8. On
        // a 1200 px row that is 150, 900 and 150 px.
        Spacer(modifier = Modifier.weight(0.5f))
        Row(
            modifier = Modifier.weight(3f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The size starts at IntSize.Zero, so the charge widget is 0 dp tall until
            // onSizeChanged reports the column and the state change recomposes.
            val itemsBoxSize = remember { mutableStateOf(IntSize.Zero) }

            // The charge widget has no weight, so the Row measures it first and this column takes
            // the remaining width.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .onSizeChanged { size ->
                        itemsBoxSize.value = size
                    },
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // модификатор для подложки-скругления
                    val modifier = Modifier.background(
                        brush = Brush.verticalGradient(*themeColors.backgroundGradient),
                        shape = RoundedCornerShape(24.dp),
                    )

                    BatteryCharacteristicWidget(
                        title = stringResource(id = R.string.details_voltage),
                        value = data.voltage,
                        iconPainter = painterResource(id = R.drawable.ic_voltage),
                        modifier = Modifier
                            .weight(1f)
                            .then(modifier),
                    )

                    // The Current mode shows the current label. Any other mode shows the power
                    // label, and the value follows the same mode. Tapping passes true, while the
                    // capacity cards pass false. Only this card receives isTip.
                    BatteryCharacteristicWidget(
                        title = if (chargeDisplayMode == ChargeDisplayMode.Current) {
                            stringResource(id = R.string.details_current)
                        } else {
                            stringResource(id = R.string.details_power)
                        },
                        value = data.getCurrentOrPower(chargeDisplayMode = chargeDisplayMode),
                        iconPainter = painterResource(id = R.drawable.ic_flash),
                        isTip = showTips,
                        modifier = Modifier
                            .weight(1f)
                            .then(modifier)
                            .clickable { onChangeDisplayMode(true) },
                    )

                    // Only the first temperature entry is shown.
                    BatteryCharacteristicWidget(
                        title = stringResource(id = R.string.details_temperature),
                        value = data.temperature[0],
                        iconPainter = painterResource(id = R.drawable.ic_termometer),
                        modifier = Modifier
                            .weight(1f)
                            .then(modifier),
                    )

                    // Both rows of the column end with the same 36 dp spacer, so their right edges
                    // line up with a gap before the charge widget.
                    Spacer(modifier = Modifier.width(36.dp))
                }
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                ) {
                    // The nominal capacity is formatted according to chargeDisplayMode. A tap
                    // calls onChangeDisplayMode with false.
                    HomeCapacityWidget(
                        value = data.getNominalCapacity(chargeDisplayMode = chargeDisplayMode),
                        label = stringResource(R.string.home_total_capacity),
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onChangeDisplayMode(false) },
                    )
                    // The remaining capacity follows the same mode, and a tap calls
                    // onChangeDisplayMode with false.
                    HomeCapacityWidget(
                        value = data.getRemainingCapacity(chargeDisplayMode = chargeDisplayMode),
                        label = stringResource(R.string.home_remaining_capacity),
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onChangeDisplayMode(false) },
                    )
                    // Both the value and its label come from data, and this card has no click
                    // handler.
                    HomeCapacityWidget(
                        value = data.remainingUseTime,
                        label = data.remainingUseTimeDescription,
                        modifier = Modifier
                            .weight(1f),
                    )
                    Spacer(modifier = Modifier.width(36.dp))
                }
            }

            // The height converts the column's pixel height with the current density. For example,
            // 600 px at density 2 becomes 300 dp, so the widget matches the left column.
            OverallChargeWidget(
                percentFraction = data.percentFraction,
                value = data.percentCapacity,
                modifier = Modifier
                    .height(with(LocalDensity.current) { itemsBoxSize.value.height.toDp() })
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // The layout reports the child's own measured size and places it at the
                        // origin without any offset.
                        layout(placeable.width, placeable.height) {
                            placeable.placeRelative(0, 0)
                        }
                    }
                    .pointerInput(null) {
                        // The key is null and never changes, so the detector is not restarted on
                        // recomposition. Only a long press is handled, and it calls toggleLogs.
                        detectTapGestures(
                            onLongPress = {
                                toggleLogs()
                            },
                        )
                    },
            )
        }
        Spacer(modifier = Modifier.weight(0.5f))
    }
    // This adds a 24 dp gap between the upper and lower bands.
    Spacer(modifier = Modifier.height(24.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Spacer(modifier = Modifier.weight(0.5f))
        Row(
            modifier = Modifier.weight(3f),
        ) {
            // The statuses and cell voltages take equal halves of the content row, with 32 dp
            // between them.
            StatusesWidget(
                items = data.sortedStatuses,
                modifier = Modifier.weight(1f),
                onStatusClick = onStatusClick,
            )
            Spacer(modifier = Modifier.width(32.dp))
            // The cellVoltage list must hold at least four entries, because indices 0 to 3 are
            // read and each is wrapped in a CellVoltageItem.
            CellVoltageWidget(
                items = listOf(
                    CellVoltageItem(data.cellVoltage[0]),
                    CellVoltageItem(data.cellVoltage[1]),
                    CellVoltageItem(data.cellVoltage[2]),
                    CellVoltageItem(data.cellVoltage[3]),
                ),
                cycle = data.cycle,
                modifier = Modifier.weight(1f),
            )
        }
        // This right margin mirrors the left spacer, which keeps the lower band aligned with the
        // upper one.
        Spacer(modifier = Modifier.weight(0.5f))
    }
}
