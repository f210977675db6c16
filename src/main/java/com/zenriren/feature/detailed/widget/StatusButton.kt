/*
 * Draws a full-width, 52dp rounded box holding one centred line of text. The text is built from
 * the status string through a string resource. Both the box tint and the text colour come from the
 * theme's primary label colour. Tapping anywhere in the box calls the caller's onClick.
 */
package com.zenriren.feature.detailed.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun StatusButton(
    status: String,
    onClick: () -> Unit
) {
    // The theme colours are read through .value, so the text and the tint follow the current theme
    // value.
    val mainColors = LocalThemeColors.current

    // The fill is the label colour at 5% alpha, so the tint always matches the text colour at a
    // much lighter strength.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(
                color = mainColors.value.labelPrimary.copy(alpha = 0.05f),
                shape = RoundedCornerShape(18.dp)
            )
            .clickable {
                // The modifier is on the whole box, so the full 52dp area is the touch target, not
                // just the text.
                onClick()
            }
    ) {
        // A long status stays on one line and is not cut off. Overflow is left visible, and the
        // horizontal scroll lets it be swiped sideways.
        Text(
            text = stringResource(R.string.details_status, status),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = mainColors.value.labelPrimary,
            modifier = Modifier
                .align(Alignment.Center)
                .offset(y = 1.dp)
                .horizontalScroll(rememberScrollState()),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Visible,
            maxLines = 1
        )
    }
}
