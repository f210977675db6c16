/*
 * Shows a modal tip with an info icon, a message and a "got it" action, choosing a layout by
 * window size. TipsDialog draws a half-transparent backdrop over the whole screen, then picks
 * TipsDialogCompact for compact and medium windows or TipsDialogExpanded for expanded ones. Both
 * variants build the same card inside a Compose Dialog and differ only in icon size and text
 * styles. The dialog never closes itself: tapping the action text calls onCancel, and the caller
 * must then stop composing TipsDialog.
 */
package com.zenriren.feature.home.scope.tips

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zenriren.R
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.getWindowsSize
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun TipsDialog(onCancel: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x80000000)),
        contentAlignment = Alignment.TopStart
    ) {
        // Any size value not matched below falls to the empty branch, leaving only the backdrop
        // with no dialog and no way to call onCancel.
        when (getWindowsSize()) {
            WindowSize.COMPACT, WindowSize.MEDIUM -> TipsDialogCompact(onCancel)
            WindowSize.EXPANDED -> TipsDialogExpanded(onCancel)
            else -> {}
        }
    }
}

@Composable
fun TipsDialogCompact(
    onCancel: () -> Unit
) {
    // The card uses labelPrimary from the current theme colors, while icon and text stay
    // hard-coded white, so that color must contrast with white.
    val colors = LocalThemeColors.current.value

    // Back press and outside taps are disabled, so onDismissRequest is not triggered by those
    // gestures and the tap on the action text is the visible way to reach onCancel.
    Dialog(
        onDismissRequest = { onCancel() },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // Background comes before padding so the rounded color also fills the 30dp inset; swapping
        // the two would shade only the content area.
        Column(
            modifier = Modifier
                .background(colors.labelPrimary, RoundedCornerShape(20.dp))
                .padding(30.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = "info icon",
                modifier = Modifier.size(50.dp),
                tint = Color.White
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = stringResource(R.string.tips_dialog_message),
                color = Color.White,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(28.dp))

            // Only the text itself is clickable, so the tap target is just the bounds of this
            // label.
            Text(
                text = stringResource(R.string.tips_dialog_got_it),
                modifier = Modifier.clickable { onCancel() },
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Mirrors TipsDialogCompact with a 76dp icon instead of 50dp and titleLarge / titleSmall instead
 * of bodyMedium, so layout changes must be made in both.
 */
@Composable
fun TipsDialogExpanded(onCancel: () -> Unit) {
    val colors = LocalThemeColors.current.value

    Dialog(
        onDismissRequest = { onCancel() },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        Column(
            modifier = Modifier
                .background(colors.labelPrimary, RoundedCornerShape(20.dp))
                .padding(30.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = "info icon",
                modifier = Modifier.size(76.dp),
                tint = Color.White
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = stringResource(R.string.tips_dialog_message),
                color = Color.White,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )

            Spacer(modifier = Modifier.height(28.dp))

            Text(
                text = stringResource(R.string.tips_dialog_got_it),
                modifier = Modifier.clickable { onCancel() },
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}
