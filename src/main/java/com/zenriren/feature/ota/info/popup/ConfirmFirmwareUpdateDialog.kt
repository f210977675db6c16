/*
 * Shows a modal confirmation before a firmware update, with a warning icon, a heading, two warning
 * texts and a cancel/update button pair. The composable keeps no state of its own: the caller
 * decides when it is shown and reacts through the two callbacks. Cancelling and dismissing the
 * dialog both go through onDismissRequest, while the update button hands the same data object back
 * to onConfirm.
 */
package com.zenriren.feature.ota.info.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.zenriren.R
import com.zenriren.feature.ota.info.composition.OtaInfoTextButton
import com.zenriren.presentation.theme.LocalThemeColors

/**
 * The data argument is never read for display; it is only passed back to onConfirm, so the caller
 * gets back the object the dialog was opened with.
 */
@Composable
fun ConfirmFirmwareUpdateDialog(
    data: ConfirmFirmwareUpdateDialogData,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    onConfirm: (ConfirmFirmwareUpdateDialogData) -> Unit
) {
    val colors = LocalThemeColors.current.value

    // Dialog calls onDismissRequest on a back press or an outside tap, so those do the same as the
    // cancel button.
    Dialog(onDismissRequest = onDismissRequest) {
        // The caller's modifier comes first in the chain. The background is set before the
        // padding, so the rounded fill also covers the 20dp inner margin. Reversing the two would
        // leave the padding outside the card.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    color = colors.background,
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_update_fw_warning),
                contentDescription = "info icon",
                modifier = Modifier.size(84.dp),
                tint = colors.labelSecondary
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = stringResource(R.string.all_important),
                color = colors.labelSecondary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(R.string.ota_update_network_port_warning),
                color = colors.labelSecondary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(4.dp))

            // The tertiary label color sets this second warning apart from the port warning above
            // it.
            Text(
                text = stringResource(R.string.ota_update_warning),
                color = colors.labelTertiary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(20.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons use weight(1f), so they split the width left after the 20dp spacer
                // equally.
                OtaInfoTextButton(
                    modifier = Modifier.weight(1f),
                    title = stringResource(R.string.all_cancel),
                    backgroundColor = colors.surfaceSecondary,
                    textColor = colors.labelSecondary,
                    action = onDismissRequest
                )

                Spacer(modifier = Modifier.width(20.dp))

                // No colors are passed here, so the button's own defaults apply. The lambda sends
                // the data captured at composition to onConfirm.
                OtaInfoTextButton(
                    modifier = Modifier.weight(1f),
                    title = stringResource(R.string.ota_update_update),
                    action = { onConfirm(data) }
                )
            }
        }
    }
}
