/*
 * Shows a full-screen error message with one action button, choosing one of three layouts from the
 * current window size class and orientation. MainErrorScreen is the entry point: it reads
 * windowsSize and isPortrait() during composition and forwards its arguments to the compact,
 * compact-landscape or expanded composable. Each layout draws the app logo, the body text and a
 * rounded button that calls action when tapped. Only the portrait compact and expanded layouts
 * also show the icon and title in a tinted card. The only state any layout keeps is the scroll
 * position it remembers.
 */
package com.zenriren.main.scope.error

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.backgroundBrush
import com.zenriren.presentation.theme.charlestonGreen
import com.zenriren.presentation.theme.isPortrait
import com.zenriren.presentation.theme.nickel
import com.zenriren.presentation.theme.richBlack
import com.zenriren.presentation.theme.white
import com.zenriren.presentation.theme.windowsSize

/**
 * Callers supply all texts and the icon. The same action lambda reaches whichever layout is
 * chosen, so what the button does never depends on screen size.
 */
@Composable
fun MainErrorScreen(
    title: String,
    body: String,
    iconPainter: Painter,
    actionTitle: String,
    action: () -> Unit
) {
    // COMPACT and MEDIUM share the phone layouts and are split further by orientation. Any other
    // value falls to the empty else branch and composes nothing, which leaves the screen blank.
    when (windowsSize) {
        WindowSize.COMPACT,
        WindowSize.MEDIUM -> {
            if (isPortrait()) {
                MainErrorScreenCompact(
                    title = title,
                    body = body,
                    iconPainter = iconPainter,
                    actionTitle = actionTitle,
                    action = action
                )
            } else {
                // This layout drops title and iconPainter, so only body and the action are passed
                // on.
                MainErrorScreenCompactLandscape(
                    body = body,
                    actionTitle = actionTitle,
                    action = action
                )
            }
        }
        WindowSize.EXPANDED -> {
            MainErrorScreenExpanded(
                title = title,
                body = body,
                iconPainter = iconPainter,
                actionTitle = actionTitle,
                action = action
            )
        }
        else -> {}
    }
}

/**
 * Short, wide layout with no icon card: the logo, the body and a fixed 300dp button are stacked in
 * one scrollable column.
 */
@Composable
fun MainErrorScreenCompactLandscape(
    body: String,
    actionTitle: String,
    action: () -> Unit
) {
    // Modifier order matters here. Background comes before padding, so the fill also covers the
    // padded margins. Padding comes before verticalScroll, so the 20dp and 8dp insets stay fixed
    // while the content scrolls inside them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(richBlack)
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(0.15f))
        Image(
            painter = painterResource(id = R.drawable.logo_super_volt),
            contentDescription = "app logo",
            contentScale = ContentScale.FillHeight,
            modifier = Modifier.height(68.dp)
        )
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = body,
            color = nickel,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.weight(1f))
        // The whole 300 by 50 dp rounded box is the tap target, and each tap calls action.
        Box(
            modifier = Modifier
                .width(300.dp)
                .height(50.dp)
                .background(charlestonGreen, RoundedCornerShape(14.dp))
                .clickable { action() }
        ) {
            Text(
                text = actionTitle,
                fontWeight = FontWeight.SemiBold,
                color = white,
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Spacer(modifier = Modifier.weight(0.15f))
    }
}

/**
 * Portrait phone layout: the logo, then a card holding the icon and title, then the body text and
 * a button stretched to the column width.
 */
@Composable
fun MainErrorScreenCompact(
    title: String,
    body: String,
    iconPainter: Painter,
    actionTitle: String,
    action: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(richBlack)
            .padding(horizontal = 20.dp, vertical = 0.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(0.25f))
        Image(
            painter = painterResource(id = R.drawable.logo_super_volt),
            contentDescription = "app logo",
            contentScale = ContentScale.FillHeight,
            modifier = Modifier.height(68.dp)
        )
        Spacer(modifier = Modifier.weight(1f))
        // The card is filled with a vertical gradient built from backgroundBrush's color stops and
        // drawn at 3% opacity. Only its top corners are rounded, and it has a fixed size of 200 by
        // 220 dp.
        Column(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        *backgroundBrush
                    ),
                    RoundedCornerShape(
                        topStart = 28.dp,
                        topEnd = 28.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    ),
                    alpha = 0.03f
                )
                .size(width = 200.dp, height = 220.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Because the card height is fixed, these three weight-1 spacers split whatever height
            // the 60dp icon and the title leave into three equal gaps. For example, a title 24dp
            // tall leaves 220 - 60 - 24 = 136dp, which is about 45dp per gap.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = iconPainter,
                contentDescription = "error icon",
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.size(60.dp)
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = title,
                color = white,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(modifier = Modifier.weight(1f))
        }
        // No spacer separates the body text from the card, so the text starts right at the card's
        // square bottom edge.
        Text(
            text = body,
            color = nickel,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.weight(1f))
        // fillMaxWidth resolves against the width left after the 20dp side padding. On a
        // 360dp-wide screen, for example, the button is 320dp wide.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(charlestonGreen, RoundedCornerShape(14.dp))
                .clickable { action() }
        ) {
            Text(
                text = actionTitle,
                fontWeight = FontWeight.SemiBold,
                color = white,
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Spacer(modifier = Modifier.weight(0.25f))
    }
}

/**
 * Large-screen layout with the same structure as the portrait compact one. It uses a 300dp square
 * card, a 90dp icon, larger type styles and a fixed 380dp button, and it has no spacers before the
 * logo or after the button.
 */
@Composable
fun MainErrorScreenExpanded(
    title: String,
    body: String,
    iconPainter: Painter,
    actionTitle: String,
    action: () -> Unit
) {
    // The 160dp inset on all sides keeps the content away from the edges of large windows. As in
    // the other layouts, the inset is applied before verticalScroll, so it does not scroll with
    // the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(richBlack)
            .padding(horizontal = 160.dp, vertical = 160.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.logo_super_volt),
            contentDescription = "app logo",
            contentScale = ContentScale.FillHeight,
            modifier = Modifier.height(84.dp)
        )
        Spacer(modifier = Modifier.weight(1f))
        // This is the same gradient card as in the compact layout, scaled to 300 by 300 dp. Its
        // three inner spacers again share equally the space left by the 90dp icon and the title.
        Column(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        *backgroundBrush
                    ),
                    shape = RoundedCornerShape(
                        topStart = 28.dp,
                        topEnd = 28.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    ),
                    alpha = 0.03f
                )
                .size(width = 300.dp, height = 300.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = iconPainter,
                contentDescription = "error icon",
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.size(90.dp)
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = title,
                color = white,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineMedium
            )
            Spacer(modifier = Modifier.weight(1f))
        }
        Text(
            text = body,
            color = nickel,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(modifier = Modifier.weight(1f))
        // Fixed 380 by 54 dp tap target that calls action. Unlike the compact layouts, its label
        // uses titleMedium and sets no explicit font weight.
        Box(
            modifier = Modifier
                .width(380.dp)
                .height(54.dp)
                .background(charlestonGreen, RoundedCornerShape(14.dp))
                .clickable { action() }
        ) {
            Text(
                text = actionTitle,
                color = white,
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}
