/*
 * Draws the splash screen as a full-screen box in the theme's background color, with a cropped
 * background image stretched over it and a fixed-size logo centered on top. Both images come from
 * ThemeImageProvider resource ids, so the artwork follows whatever those ids point to. The view
 * model is passed in but not read here.
 */
package com.zenriren.feature.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenriren.ThemeImageProvider
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun SplashScreen(viewModel: SplashViewModel) {
    val colors = LocalThemeColors.current.value

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background),
        contentAlignment = Alignment.Center
    ) {

        // Background image
        Image(
            painter = painterResource(id = ThemeImageProvider.imgSplashBgResId),
            contentDescription = "ic_splash_bg",
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop // Fill screen properly
        )

        // Declared after the background image, so it is drawn above it, and the Box's center
        // alignment puts it in the middle of the screen.
        Image(
            painter = painterResource(id = ThemeImageProvider.appLogoResId),
            contentDescription = "logo_super_volt",
            modifier = Modifier.width(300.dp).height(84.dp)
        )
    }
}
