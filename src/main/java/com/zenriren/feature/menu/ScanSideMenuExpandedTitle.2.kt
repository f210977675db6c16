package com.zenriren.feature.menu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zenriren.R
import com.zenriren.presentation.theme.AppColors

/**
 * Emits a spacer and a text with no container of its own, so the caller's layout arranges them;
 * the gap is vertical only in a Column.
 */
@Composable
internal fun ScanSideMenuExpandedTitle(
    colors: AppColors
) {
    Spacer(Modifier.height(16.dp))
    Text(
        text = stringResource(R.string.menu_available_devices),
        style = MaterialTheme.typography.titleMedium,
        color = colors.menuTitle,
        fontWeight = FontWeight.Normal
    )
}
