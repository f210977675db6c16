/*
 * Shows the given original name as a Text in the theme's bodyMedium style with the tertiary label
 * colour. The colours and name are held in a class whose invoke is composable.
 */
package com.zenriren.feature.menu.scope.rename

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zenriren.presentation.theme.AppColors

internal class RenameDialogExpandedOriginalText(
    private val colors: AppColors,
    private val originalName: String,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = originalName,
            style = MaterialTheme.typography.bodyMedium,
            color = colors.labelTertiary,
        )
    }
}
