/*
 * Supplies section titles for an expanded device menu: each header puts a 16dp gap above a
 * titleMedium text in the menuTitle color at normal weight. Both emit two sibling nodes with no
 * wrapping layout, so the calling container decides how they stack.
 */
package com.zenriren.feature.menu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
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
 * The LazyItemScope receiver means this can only be called inside a lazy list item block; the body
 * itself never uses it.
 */
@Composable
internal fun LazyItemScope.ExpandedConnectedDevicesHeader(
    colors: AppColors,
) {
    Spacer(modifier = Modifier.height(16.dp))

    Text(
        text = stringResource(id = R.string.menu_connected_devices),
        color = colors.menuTitle,
        fontWeight = FontWeight.Normal,
        style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * Draws the same spacer-and-title pair, but can be called from any composable.
 */
@Composable
internal fun ExpandedAvailableDevicesHeader(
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
