/*
 * Shows a confirmation dialog for cancelling a firmware update, with a warning icon, two
 * explanatory texts and two full-width buttons stacked in a scrollable rounded card. Only the stop
 * button reports through onClose. The back button, a back press and a tap outside all report
 * through onDismiss, so the caller decides in each case whether to hide the dialog.
 */
package com.zenriren.feature.ota.update.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.window.DialogProperties
import com.zenriren.R
import com.zenriren.feature.ota.info.composition.OtaInfoTextButton
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun OtaCloseDialog(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Colors come from the theme composition local, so the card follows whichever palette is
    // currently provided.
    val colors = LocalThemeColors.current.value
    // The Dialog does not hide itself; it stays on screen until the caller stops composing
    // OtaCloseDialog, typically in response to onDismiss or onClose.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true,
            decorFitsSystemWindows = true,
        )
    ) {
        // Modifier order matters here. The background is drawn first, so it also covers the
        // padding. Scrolling wraps the padded content, so long text on small screens scrolls
        // inside the card. The caller's modifier is applied outermost.
        Column(
            modifier = modifier
                .background(
                    color = colors.surfacePrimary,
                    shape = RoundedCornerShape(size = 20.dp),
                )
                .verticalScroll(rememberScrollState())
                .padding(
                    horizontal = 20.dp,
                    vertical = 30.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(space = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                modifier = Modifier.size(size = 72.dp),
                painter = painterResource(id = R.drawable.ic_update_fw_warning),
                contentDescription = "ic_update_fw_warning"
            )

            Text(
                text = stringResource(id = R.string.ota_confirm_cancel),
                style = MaterialTheme.typography.bodyLarge,
                color = colors.labelSecondary,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(id = R.string.ota_battery_will_disconnect_automatically),
                style = MaterialTheme.typography.bodyLarge,
                color = colors.labelSecondary,
                textAlign = TextAlign.Center,
            )

            // This is the destructive choice, shown in the error color; it is the only button that
            // calls onClose.
            OtaInfoTextButton(
                title = stringResource(id = R.string.ota_update_yes_stop),
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = colors.surfaceSecondary,
                textColor = colors.error,
                action = { onClose() },
            )

            // Returns to the update by calling the same onDismiss used for a back press and for
            // outside taps.
            OtaInfoTextButton(
                title = stringResource(id = R.string.ota_update_back_to_update),
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = colors.surfaceSecondary,
                textColor = colors.labelSecondary,
                action = { onDismiss() },
            )
        }
    }
}
