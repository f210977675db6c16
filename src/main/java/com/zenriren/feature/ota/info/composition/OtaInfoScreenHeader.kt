/*
 * Draws a header with a 72dp image from ThemeImageProvider, a 20dp gap and a centered header
 * string, all in one column. A 24dp close icon is overlaid on the top-start corner. The text and
 * the icon both use the theme's secondary label color. Tapping the icon calls the caller's
 * onClose, and the header holds no state of its own.
 */
package com.zenriren.feature.ota.info.composition

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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

import com.zenriren.R
import com.zenriren.ThemeImageProvider
import com.zenriren.presentation.theme.LocalThemeColors

/**
 * The caller's modifier is applied only to the outer Box, so padding passed in frames the whole
 * header.
 */
@Composable
internal fun OtaInfoScreenHeader(
    modifier: Modifier = Modifier,
    onClose: () -> Unit
) {
    val themeColor = LocalThemeColors.current.value

    // Box stacks its children, so the close icon overlaps the column instead of pushing it down.
    Box(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(ThemeImageProvider.icUpdateFwPopupResId),
                contentDescription = "ic_update_fw_popup",
                modifier = Modifier.size(72.dp)
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = stringResource(R.string.ota_update_new_version_header),
                color = themeColor.labelSecondary,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )

        }

        // Because it is declared after the Column, it draws on top, and only this 24dp area takes
        // taps.
        Icon(
            modifier = Modifier
                .align(Alignment.TopStart)
                .size(24.dp)
                .clickable { onClose() },
            painter = painterResource(R.drawable.ic_close_menu),
            contentDescription = "ic_close_menu",
            tint = themeColor.labelSecondary,
        )
    }

}
