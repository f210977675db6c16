/*
 * Shows a modal error dialog with a tinted warning icon, an uppercase title, explanatory text and
 * one button. The dialog is visible for as long as the caller composes it. Both the button and the
 * platform dismiss gestures call the caller's onDismissRequest, so the caller must stop composing
 * the dialog there for it to close.
 */
package com.zenriren.feature.ota.update.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.zenriren.R
import com.zenriren.feature.ota.update.OtaScreenButton
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun ErrorInfoDialog(
	modifier: Modifier = Modifier,
	onDismissRequest: () -> Unit
) {
	val colors = LocalThemeColors.current.value

	Dialog(
		onDismissRequest = onDismissRequest
	) {
		// The caller's modifier is applied before the background and padding, so any size or
		// padding it adds sits outside the rounded surface.
		Column(
			horizontalAlignment = Alignment.CenterHorizontally,
			modifier = modifier
				.background(colors.surfacePrimary, RoundedCornerShape(20.dp))
				.padding(horizontal = 20.dp, vertical = 30.dp)
				.fillMaxWidth()
		) {
			Icon(
				painter = painterResource(id = R.drawable.ic_update_fw_warning),
				contentDescription = "ic_update_fw_warning",
				modifier = Modifier.size(72.dp),
				tint = colors.error
			)

			Spacer(modifier = Modifier.height(20.dp))

			Text(
				text = "An error has occurred".uppercase(),
				color = colors.error,
				style = MaterialTheme.typography.titleSmall
			)

			Spacer(modifier = Modifier.height(20.dp))

			Text(
				text = stringResource(id = R.string.ota_update_error_info_text),
				color = colors.labelSecondary,
				style = MaterialTheme.typography.bodyMedium
			)

			Spacer(modifier = Modifier.height(20.dp))

			// The button reuses the dismiss callback, so pressing it behaves the same as a back
			// press or an outside tap.
			OtaScreenButton(
				title = stringResource(id = R.string.all_got_it)
			) {
				onDismissRequest()
			}
		}
	}
}
