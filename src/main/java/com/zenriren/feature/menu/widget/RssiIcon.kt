/*
 * Draws a theme-supplied signal strength icon chosen from an integer level.
 */
package com.zenriren.feature.menu.widget

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.zenriren.ThemeImageProvider

@Composable
fun RssiIcon(modifier: Modifier, signalStrength: Int) {
    // Levels 0 to 3 each pick their own icon, any level of 4 or more shows the fullest one, and
    // negatives fall back to the level 0 icon, so -2 draws the same image as 0.
    val iconResId = when {
        signalStrength == 0 -> ThemeImageProvider.icRssi0ResId
        signalStrength == 1 -> ThemeImageProvider.icRssi1ResId
        signalStrength == 2 -> ThemeImageProvider.icRssi2ResId
        signalStrength == 3 -> ThemeImageProvider.icRssi3ResId
        signalStrength >= 4 -> ThemeImageProvider.icRssi4ResId
        else -> ThemeImageProvider.icRssi0ResId
    }
    Image(
        painter = painterResource(id = iconResId),
        contentDescription = "bluetooth signal",
        modifier = modifier
    )
}
