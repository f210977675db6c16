/*
 * Shows a support block for revoked battery firmware: a header caption, then a rounded gradient
 * card that lists each item's name with its BLE and current firmware versions, followed by a
 * divider, a support message and two buttons. The two callbacks go straight to the buttons, so the
 * caller decides what email and call do. The composable holds no state and redraws from the items
 * list and the theme colors.
 */
package com.zenriren.feature.ota.info.composition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.feature.ota.info.model.RevokedBatteryFwInfo
import com.zenriren.presentation.composition.HorizontalLine
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun OtaInfoScreenTechSupportItem(
    items: List<RevokedBatteryFwInfo>,
    modifier: Modifier = Modifier,
    call: () -> Unit,
    email: () -> Unit
) {
    // The theme colors are read once here and reused for every label, the separator and the card
    // gradient.
    val color = LocalThemeColors.current.value
    // The header column is a sibling of the card rather than inside it, so how the two are stacked
    // depends on the caller's layout; the passed modifier only reaches the card.
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val text = stringResource(R.string.ota_update_issued_version_header)
        Text(
            text = text, color = color.labelSecondary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge

        )
        Spacer(modifier = Modifier.height(22.dp))
    }
    Column(
        modifier = modifier
            .background(
                Brush.verticalGradient(colorStops = *color.backgroundGradient),
                shape = RoundedCornerShape(24.dp)
            )
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each item adds a block in list order; with an empty list the card shows only the
        // divider, the support text and the buttons.
        items.forEach {
            val name = it.name
            Text(name, color = color.labelSecondary, style = MaterialTheme.typography.bodyLarge)
            // A null version becomes an empty string, so the placeholder is formatted with nothing
            // in its slot.
            OtaInfoScreenVersionSection(
                stringResource(R.string.ota_update_current_ble_version_title), stringResource(
                    R.string.ota_update_v_placeholder, it.bLEVersion ?: ""
                )
            )
            OtaInfoScreenVersionSection(
                stringResource(R.string.ota_update_current_version_title), stringResource(
                    R.string.ota_update_v_placeholder, it.currentFWVersion ?: ""
                )
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        HorizontalLine(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp), color = color.separator
        )
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = stringResource(R.string.ota_update_contact_support_info),
            color = color.labelSecondary,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both buttons use weight(1f), so after the 20dp spacer they split the row width
            // equally, with email on the left and call on the right.
            OtaInfoTextButton(
                stringResource(R.string.ota_update_send_email), Modifier.weight(1f), color.labelPrimary, action = email
            )
            Spacer(modifier = Modifier.width(20.dp))
            OtaInfoTextButton(
                stringResource(R.string.ota_update_call), Modifier.weight(1f), color.labelPrimary, action = call
            )
        }
    }
}
