/*
 * Lays out the landscape phone home screen as two rows of battery widgets, all fed from one
 * AverageBatteriesValues snapshot. The top row holds voltage, current-or-power and temperature
 * tiles above three capacity tiles, with the overall charge widget beside them sized to the left
 * column's measured height. The bottom row pairs the status list with four cell voltages. The only
 * state kept here is that measured size. Taps on the current and capacity tiles and on statuses go
 * to the caller's callbacks, and a long press on the charge widget calls toggleLogs.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

/**
 * The function has no container of its own, so its spacers and rows are arranged by whichever
 * parent layout the caller puts it in. chargeDisplayMode decides which title and values the
 * current and capacity tiles show.
 */
@Composable
fun HomeScreenPhone(
    data: AverageBatteriesValues,
    chargeDisplayMode: ChargeDisplayMode,
    showTips: Boolean,
    onChangeDisplayMode: (Boolean) -> Unit,
    onStatusClick: (BatteryStatusModel) -> Unit,
    toggleLogs: () -> Unit) {

    // Resolved once per composition from the theme; only its backgroundGradient is read below.
    val color = LocalThemeColors.current.value
    Spacer(modifier = Modifier.height(8.dp))

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The 0.25 margins on both sides and the 3f content give the content 3 / 3.5, about 86% of
        // the width, with about 7% on each side.
        Spacer(modifier = Modifier.weight(0.25f))

        Row(
            modifier = Modifier
                .weight(3f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The gradient colors are spread as varargs, so backgroundGradient must be an array of
            // colors; the same brush and 24dp rounded shape are shared by all three tiles.
            val backgroundGradient = Brush.verticalGradient(*color.backgroundGradient)
            val backgroundModifier = Modifier.background(brush = backgroundGradient, shape = RoundedCornerShape(24.dp))

            // Holds the left column's last measured size; it starts at IntSize.Zero, so the charge
            // widget gets 0dp height on the first frame and takes its real height after
            // onSizeChanged triggers recomposition.
            var textSize by remember { mutableStateOf(IntSize.Zero) }
            val density = LocalDensity.current
            // Converts the stored pixel height to dp with the current density so it can be passed
            // to Modifier.height.
            val textHeightDp = density.run { textSize.height.toDp() }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .onSizeChanged { newSize -> textSize = newSize },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {

                    BatteryCharacteristicWidget(
                        title = stringResource(id = R.string.details_voltage),
                        value = data.voltage,
                        iconPainter = painterResource(R.drawable.ic_voltage),
                        modifier = Modifier
                            .weight(1f)
                            .then(backgroundModifier)
                    )

                    // The title follows the same mode that getCurrentOrPower uses, so the label
                    // and the value always describe the same quantity.
                    val leadingTitle = if (chargeDisplayMode == ChargeDisplayMode.Current) {
                        stringResource(id = R.string.details_current)
                    } else stringResource(id = R.string.details_power)
                    BatteryCharacteristicWidget(
                        title = leadingTitle,
                        value = data.getCurrentOrPower(chargeDisplayMode),
                        iconPainter = painterResource(R.drawable.ic_flash),
                        modifier = Modifier
                            .weight(1f)
                            .then(backgroundModifier)
                            .clickable {
                                // This tile reports true to the mode callback, while the two
                                // capacity tiles below report false.
                                onChangeDisplayMode(true)
                            },
                        isTip = showTips
                    )

                    BatteryCharacteristicWidget(
                        title = stringResource(id = R.string.details_temperature),
                        value = data.temperature[0],
                        iconPainter = painterResource(R.drawable.ic_termometer),
                        modifier = Modifier
                            .weight(1f)
                            .then(backgroundModifier)
                    )

                    // A fixed 32dp trailing gap, repeated in the capacity row, keeps both rows the
                    // same width next to the charge widget.
                    Spacer(modifier = Modifier.width(32.dp))
                }

                Spacer(modifier = Modifier.height(20.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Total and remaining capacity are read in the current display mode, and
                    // tapping either one calls the mode callback.
                    HomeCapacityWidget(
                        value = data.getNominalCapacity(chargeDisplayMode),
                        label = stringResource(id = R.string.home_total_capacity),
                        modifier = Modifier.weight(1f)
                            .clickable {
                                onChangeDisplayMode(false)
                            }
                    )

                    HomeCapacityWidget(
                        value = data.getRemainingCapacity(chargeDisplayMode),
                        label = stringResource(id = R.string.home_remaining_capacity),
                        modifier = Modifier.weight(1f).clickable {
                            onChangeDisplayMode(false)
                        }
                    )

                    // The remaining-time tile takes both its value and its label from the data,
                    // and it has no click handler.
                    HomeCapacityWidget(
                        value = data.remainingUseTime,
                        label = data.remainingUseTimeDescription,
                        modifier = Modifier.weight(1f)
                    )

                    Spacer(modifier = Modifier.width(32.dp))
                }
            }

            // Sits to the right of the left column and takes on that column's measured height
            // through textHeightDp.
            OverallChargeWidget(
                percentFraction = data.percentFraction,
                value = data.percentCapacity,
                modifier = Modifier
                    .height(textHeightDp)
                    .layout { measurable, constraints ->
                        // Measures the charge widget and places it at its own size
                        val placeable = measurable.measure(constraints)
                        // The layout reports the child's own measured width and height and places
                        // it at the top-left, without adding any offset.
                        layout(placeable.width, placeable.height) {
                            placeable.place(0, 0)
                        }
                    }
                    .pointerInput(null){
                        // The key passed to pointerInput never changes, so the detector started on
                        // first composition keeps running through later recompositions.
                        detectTapGestures(
                            onLongPress = {
                                toggleLogs()
                            }
                        )
                    }
            )
        }

        Spacer(modifier = Modifier.weight(0.25f))
    }

    Spacer(modifier = Modifier.height(24.dp))

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.weight(0.25f))

        Row(
            modifier = Modifier
                .weight(3f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // Status clicks are passed straight through to the caller, and the widget shares the
            // row equally with the cell voltages.
            StatusesWidget(
                items = data.sortedStatuses,
                modifier = Modifier.weight(1f),
                onStatusClick = onStatusClick
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Exactly the first four cell voltages are shown; cellVoltage needs at least four
            // entries, and any beyond four are not displayed.
            CellVoltageWidget(
                items = listOf(
                    CellVoltageItem(value = data.cellVoltage[0]),
                    CellVoltageItem(value = data.cellVoltage[1]),
                    CellVoltageItem(value = data.cellVoltage[2]),
                    CellVoltageItem(value = data.cellVoltage[3])
                ),
                cycle = data.cycle,
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(modifier = Modifier.weight(0.25f))
    }
}
