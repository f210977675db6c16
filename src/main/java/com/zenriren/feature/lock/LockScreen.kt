/*
 * Draws a full-screen lock notice that offers no way forward, only a way out. From top to bottom
 * it shows the themed app logo, a rounded panel holding an icon tinted with the theme's error
 * color, a lock message, and a full-width button that closes the app's activities. All colors come
 * from the theme composition local, and the logo resource comes from ThemeImageProvider.
 */
package com.zenriren.feature.lock

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.ThemeImageProvider
import com.zenriren.presentation.theme.LocalThemeColors

@Composable
fun LockScreen(
    modifier: Modifier = Modifier
) {
    // The safe cast gives null when the composition's context is not an Activity, and the close
    // button then does nothing when tapped.
    val activity = LocalContext.current as? Activity
    // Every color below is read from this one theme value.
    val colors = LocalThemeColors.current.value

    // The 20 dp horizontal padding is applied before scrolling, so it also narrows the full-width
    // close button.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.background)
            .padding(horizontal = 20.dp, vertical = 0.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The four spacer weights are 0.25, 1, 1 and 0.25, totalling 2.5. They share out any
        // leftover height as 10%, 40%, 40% and 10%, which keeps the logo and the button close to
        // the edges and the panel near the middle.
        Spacer(modifier = Modifier.weight(0.25f))

        Image(
            painter = painterResource(ThemeImageProvider.appLogoResId),
            contentDescription = "app logo",
            modifier = Modifier.height(68.dp),
            contentScale = ContentScale.FillHeight
        )

        // This spacer and the one after the message give equal space above the panel and below the
        // text.
        Spacer(modifier = Modifier.weight(1f))

        // The spread operator passes the theme's gradient array as the vararg colors of the brush.
        // Only the top corners are rounded, so the panel's bottom edge is flat and sits right
        // above the message.
        Column(
            modifier = Modifier
                .background(
                    brush = Brush.verticalGradient(
                        *colors.backgroundGradient
                    ),
                    shape = RoundedCornerShape(
                        topStart = 28.dp,
                        topEnd = 28.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .size(width = 200.dp, height = 220.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tint replaces the drawable's own colors with the theme's error color.
            Image(
                painter = painterResource(R.drawable.status_charging_disabled),
                contentDescription = "error icon",
                modifier = Modifier.size(60.dp),
                contentScale = ContentScale.FillWidth,
                colorFilter = ColorFilter.tint(colors.error)
            )
        }

        Text(
            text = stringResource(R.string.app_lock),
            color = colors.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )

        Spacer(modifier = Modifier.weight(1f))

        // finishAffinity closes this activity and the activities beneath it in the task that share
        // its affinity, rather than only the current screen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(
                    color = colors.surfaceSecondary,
                    shape = RoundedCornerShape(14.dp)
                )
                .clickable { activity?.finishAffinity() }
        ) {
            Text(
                text = stringResource(R.string.app_lock_close),
                modifier = Modifier.align(Alignment.Center),
                color = colors.labelSecondary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Spacer(modifier = Modifier.weight(0.25f))
    }
}
