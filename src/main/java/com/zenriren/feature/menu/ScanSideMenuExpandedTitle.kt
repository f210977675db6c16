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

internal class ScanSideMenuExpandedTitle(
    private val colors: AppColors,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The 16 dp spacer comes before the heading within this same lazy item, so the gap scrolls
        // with it; the colour comes from AppColors while the size follows titleMedium.
        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(id = R.string.menu_connected_devices),
            color = colors.menuTitle,
            fontWeight = FontWeight.Normal,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
