package com.zenriren.feature.detailed.screen.portrait

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.detailed.scope.list.item.DetailedListItem
import com.zenriren.feature.home.model.BatteryDataUIModel

/**
 * Phone portrait layout: one DetailedListItem card per battery, one under another in a scrolling
 * list. Going home is left to the header above it.
 */
@Composable
fun DetailedScreenPhone(
    batteries: List<BatteryDataUIModel>,
    chargeDisplayMode: ChargeDisplayMode,
    onToggleChargeDisplayMode: () -> Unit,
    onStatusClick: (BatteryDataUIModel) -> Unit,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("Detailed List"),
        contentPadding = PaddingValues(vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        items(batteries, key = { it.macAddress }) { battery ->
            // The card centres itself in this Box.
            Box(modifier = Modifier.fillMaxWidth()) {
                DetailedListItem(battery, chargeDisplayMode, onToggleChargeDisplayMode, onStatusClick)
            }
        }
    }
}
