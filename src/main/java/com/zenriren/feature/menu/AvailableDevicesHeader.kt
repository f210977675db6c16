/*
 * Emits the lazy-list item that heads the available-devices part of the menu: spacing first, then
 * the menu_available_devices text. It is coloured from the AppColors passed in rather than read
 * from LocalThemeColors.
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

@Composable
internal fun LazyItemScope.AvailableDevicesHeader(colors: AppColors): Unit {
  // Leaves 16dp of space above the title, apart from the items before it.
  Spacer(modifier = Modifier.height(16.dp))
  // bodySmall at Normal weight, whereas ExpandedAvailableDevicesHeader uses titleMedium, so
  // restyling one leaves the other unchanged.
  Text(
      text = stringResource(R.string.menu_available_devices),
      color = colors.menuTitle,
      fontWeight = FontWeight.Normal,
      style = MaterialTheme.typography.bodySmall)
}
