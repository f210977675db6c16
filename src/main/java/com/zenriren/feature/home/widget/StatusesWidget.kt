/*
 * Draws a card with a vertical theme gradient and rounded top corners, holding a header and one
 * row per battery status, in one of three layouts picked from the current window size class.
 * StatusesWidget reads windowsSize and passes its items, modifier and click callback unchanged to
 * the compact, medium or expanded variant. Each variant reads theme colors from LocalThemeColors,
 * shows the home_status string as a header, then lays out full-width clickable rows with the name
 * on the left and the status at the end. The variants differ only in padding, row spacing and text
 * styling, and a tap on any row hands that row's item back through the caller's callback.
 */
package com.zenriren.feature.home.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenriren.R
import com.zenriren.feature.home.model.BatteryStatusModel
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.windowsSize

@Composable
fun StatusesWidget(
    items: List<BatteryStatusModel>,
    modifier: Modifier = Modifier,
    onStatusClick: (BatteryStatusModel) -> Unit
) {
    // windowsSize is read during composition, so a change of size class swaps in a different
    // variant, and the caller's modifier always lands on that variant's outer Column.
    when (windowsSize) {
        WindowSize.COMPACT -> {
            StatusesWidgetCompact(
                items = items,
                modifier = modifier,
                onStatusClick = onStatusClick,
            )
        }

        WindowSize.MEDIUM -> {
            StatusesWidgetMedium(
                items = items,
                modifier = modifier,
                onStatusClick = onStatusClick,
            )
        }

        WindowSize.EXPANDED -> {
            StatusesWidgetExpanded(
                items = items,
                modifier = modifier,
                onStatusClick = onStatusClick,
            )
        }
    }

}

/**
 * Uses the smallest styling of the three: bodySmall text, 24.dp by 20.dp padding and 10.dp between
 * rows.
 */
@Composable
fun StatusesWidgetCompact(
    items: List<BatteryStatusModel>,
    modifier: Modifier = Modifier,
    onStatusClick: (BatteryStatusModel) -> Unit
) {


    val themeColors = LocalThemeColors.current
    // The background is applied before the padding, so the gradient also fills the padded area;
    // the backgroundGradient array is spread into the vararg colors of verticalGradient.
    Column(
        modifier = modifier.background(
            brush = Brush.verticalGradient(*themeColors.value.backgroundGradient),
            shape = RoundedCornerShape(
                topStart = 24.dp,
                topEnd = 24.dp,
                bottomStart = 0.dp,
                bottomEnd = 0.dp
            )
        ).padding(horizontal = 24.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.home_status),
            color = themeColors.value.labelSecondary,
            style = MaterialTheme.typography.bodySmall
        )
        // With an empty list only the header is drawn; each row is preceded by a 10.dp spacer, so
        // the header is also spaced from the first row, and three items add 30.dp of spacing.
        items.forEach { item ->
            Spacer(modifier = Modifier.height(10.dp))
            // clickable follows fillMaxWidth, so the tap target spans the full row width,
            // including the empty gap between name and status.
            Row(modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onStatusClick(item)
                }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the name whatever width the status leaves, and the single-line
                // ellipsis cuts a long name instead of pushing the status off the row.
                Text(
                    text = item.name,
                    modifier = Modifier.weight(1f),
                    color = themeColors.value.labelSecondary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall
                )
                // The explicit 10.sp fontSize overrides the size that bodySmall would otherwise
                // set, so the status is drawn at a fixed size.
                Text(text = item.status,  color = themeColors.value.labelPrimary,
                    fontWeight = FontWeight.SemiBold, fontSize = 10.sp, style = MaterialTheme.typography.bodySmall)
            }
        }
    }


}

/**
 * Same structure and spacing as the compact variant, but it uses bodyMedium and keeps the default
 * font weights for both the name and the status.
 */
@Composable
fun StatusesWidgetMedium(
    items: List<BatteryStatusModel>,
    modifier: Modifier = Modifier,
    onStatusClick: (BatteryStatusModel) -> Unit
) {
    val themeColors = LocalThemeColors.current
    Column(
        modifier = modifier.background(
            brush = Brush.verticalGradient(*themeColors.value.backgroundGradient),
            shape = RoundedCornerShape(
                topStart = 24.dp,
                topEnd = 24.dp,
                bottomStart = 0.dp,
                bottomEnd = 0.dp
            )
        ).padding(horizontal = 24.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.home_status),
            color = themeColors.value.labelSecondary,
            style = MaterialTheme.typography.bodySmall
        )
        items.forEach { item ->
            Spacer(modifier = Modifier.height(10.dp))
            Row(modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onStatusClick(item)
                }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = item.name,
                    modifier = Modifier.weight(1f),
                    color = themeColors.value.labelSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium

                )
                // This text has no weight modifier, so it is measured first at its natural width
                // and the name gets the rest.
                Text(text = item.status,  color = themeColors.value.labelPrimary, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }

}

/**
 * The widest layout uses 54.dp horizontal and 24.dp vertical padding, 20.dp between rows, and
 * titleLarge text in each row.
 */
@Composable
fun StatusesWidgetExpanded(
    items: List<BatteryStatusModel>,
    modifier: Modifier = Modifier,
    onStatusClick: (BatteryStatusModel) -> Unit
) {
    val themeColors = LocalThemeColors.current
    Column(
        modifier = modifier.background(
            brush = Brush.verticalGradient(*themeColors.value.backgroundGradient),
            shape = RoundedCornerShape(
                topStart = 24.dp,
                topEnd = 24.dp,
                bottomStart = 0.dp,
                bottomEnd = 0.dp
            )
        ).padding(horizontal = 54.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header uses bodyLarge with a Light weight, so it stays smaller than the titleLarge
        // rows below it.
        Text(
            text = stringResource(id = R.string.home_status),
            color = themeColors.value.labelSecondary,
            fontWeight = FontWeight.Light,
            style = MaterialTheme.typography.bodyLarge
        )
        // As in the other variants, the spacer comes before each row, so an empty list leaves only
        // the header inside the card.
        items.forEach { item ->
            Spacer(modifier = Modifier.height(20.dp))
            Row(modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onStatusClick(item)
                }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = item.name,
                    modifier = Modifier.weight(1f),
                    color = themeColors.value.labelSecondary,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge
                )
                // The status is SemiBold, so it stands out from the Medium-weight name in the same
                // titleLarge style.
                Text(text = item.status,  color = themeColors.value.labelPrimary, style = MaterialTheme.typography.titleLarge,fontWeight = FontWeight.SemiBold, )
            }
        }
    }


}
