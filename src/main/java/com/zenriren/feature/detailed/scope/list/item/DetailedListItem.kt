/*
 * Renders one battery as a card centered in its Box: a title, a row of voltage, current-or-power
 * and temperature readings, a row of total capacity, remaining capacity and remaining use time, a
 * status button, and then the cell voltages with the cycle count. The caller owns
 * chargeDisplayMode and passes it in. Taps on the current/power reading and on both capacity cells
 * call onToggleChargeDisplayMode, so the caller switches the mode and the card recomposes with new
 * values. Tapping the status button hands the whole batteryData back through onStatusClick.
 */
package com.zenriren.feature.detailed.scope.list.item

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.detailed.scope.list.widget.ListCapacityWidget
import com.zenriren.feature.detailed.scope.list.widget.ListCellVoltages
import com.zenriren.feature.detailed.scope.list.widget.ListVoltageWidget
import com.zenriren.feature.detailed.widget.StatusButton
import com.zenriren.feature.home.model.BatteryDataUIModel
import com.zenriren.feature.home.widget.CellVoltageItem
import com.zenriren.presentation.composition.HorizontalLine
import com.zenriren.presentation.theme.LocalThemeColors

// DetailedListItem.kt – масштабируемая карточка с учётом режима отображения тока/мощности
@Composable
fun BoxScope.DetailedListItem(
    batteryData: BatteryDataUIModel,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (BatteryDataUIModel) -> Unit
) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val maxItemWidth = 450.dp                    // фиксированный максимум
    // The card takes the smaller of 450 dp and 95 % of the screen width: a 400 dp screen gives 380
    // dp, and a 600 dp screen gives 570 dp, which is capped to 450 dp.
    val safeWidth = maxItemWidth.coerceAtMost(screenWidth * 0.95f) // ≤ 95 % экрана

    // The gradient, label and separator colors used below all come from this theme value.
    val colors = LocalThemeColors.current.value

    // The background is applied before width and padding, so the gradient fills the whole card,
    // padding included. Only the top corners are rounded. align(Center) needs BoxScope, which is
    // why the function is a BoxScope extension.
    Column(
        modifier = Modifier
            .background(
                Brush.verticalGradient(*colors.backgroundGradient),
                shape  = RoundedCornerShape(
                    topStart     = 28.dp, topEnd      = 28.dp,
                    bottomStart  = 0.dp, bottomEnd  = 0.dp
                )
            )
            .width(safeWidth)                    // constraint по ширине
            .padding(horizontal = 16.dp, vertical = 20.dp)
            .align(Alignment.Center),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement   = Arrangement.Center
    ) {
        // The title joins the two names with no space, e.g. "name(originName)".
        Text(
            text       = "${batteryData.name}(${batteryData.originName})",
            color      = colors.labelSecondary,
            fontWeight     = FontWeight.Medium,
            textAlign  = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(20.dp))

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.Top
        ) {
            // Each widget gets weight 1f, so the three readings split the row width equally.
            ListVoltageWidget(batteryData.voltage, stringResource(R.string.details_voltage), painterResource(R.drawable.ic_voltage), Modifier.weight(1f))
            // The value and the label use the same mode, so they stay in step: Current shows the
            // current label, and any other mode shows the power label.
            ListVoltageWidget(
                batteryData.getCurrentOrPower(chargeDisplayMode),
                if (chargeDisplayMode == ChargeDisplayMode.Current) stringResource(R.string.details_current) else stringResource(R.string.details_power),
                painterResource(R.drawable.ic_flash),
                Modifier.weight(1f).clickable { onToggleChargeDisplayMode() }
            )
            // Only the first temperature entry is shown, so the temperature list must not be empty
            // or this index throws.
            ListVoltageWidget(batteryData.temperature[0], stringResource(R.string.details_temperature), painterResource(R.drawable.ic_termometer), Modifier.weight(1f))
        }
        Spacer(Modifier.height(20.dp))
        HorizontalLine(Modifier.fillMaxWidth().height(1.dp), colors.separator)
        Spacer(Modifier.height(20.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.Top
        ) {
            // Both capacity values also depend on the mode, so one toggle changes these cells and
            // the current/power reading together.
            ListCapacityWidget(
                batteryData.getNominalCapacity(chargeDisplayMode),
                stringResource(R.string.details_total_capacity),
                modifier = Modifier.weight(1f).clickable { onToggleChargeDisplayMode() }
            )
            ListCapacityWidget(
                batteryData.getRemainingCapacity(chargeDisplayMode),
                stringResource(R.string.details_remaining_capacity),
                modifier = Modifier.weight(1f).clickable { onToggleChargeDisplayMode() }
            )
            // The use-time cell has no click handler. Its label comes from the data rather than
            // from a string resource.
            ListCapacityWidget(
                batteryData.remainingUseTime,
                batteryData.remainingUseTimeDescription,
                modifier = Modifier.weight(1f)
            )
        }
        Spacer(Modifier.height(20.dp))
        StatusButton(batteryData.status){onStatusClick(batteryData)}
        Spacer(Modifier.height(20.dp))
        // Only the first four cell voltages are shown. cellVoltage needs at least four entries,
        // and any extra entries are ignored.
        ListCellVoltages(
            items = listOf(
                CellVoltageItem(value = batteryData.cellVoltage[0]),
                CellVoltageItem(value = batteryData.cellVoltage[1]),
                CellVoltageItem(value = batteryData.cellVoltage[2]),
                CellVoltageItem(value = batteryData.cellVoltage[3])
            ),
            cycle = batteryData.cycle,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
