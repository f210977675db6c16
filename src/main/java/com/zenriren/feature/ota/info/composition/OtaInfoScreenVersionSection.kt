/*
 * Renders one horizontal line pairing a caption with a version string, both in the body-medium
 * style; the caption uses the theme's tertiary label color and the version the secondary one, so
 * the value reads stronger than its label.
 */
package com.zenriren.feature.ota.info.composition

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun OtaInfoScreenVersionSection(
    title: String,
    version: String,
    modifier: Modifier = Modifier
) {

    val colors = LocalThemeColors.current.value

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        Text(
            text = title,
            color = colors.labelTertiary,
            style = MaterialTheme.typography.bodyMedium
        )

        // A fixed 4 dp gap keeps the version off the caption, since Arrangement.Start adds no
        // spacing between children.
        Spacer(Modifier.width(4.dp))

        Text(
            text = version,
            color = colors.labelSecondary,
            style = MaterialTheme.typography.bodyMedium
        )

    }

}
