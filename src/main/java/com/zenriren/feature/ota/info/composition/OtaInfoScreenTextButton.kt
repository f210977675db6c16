/*
 * Draws a 50 dp rounded button with centred text whose taps run action at most once per tapDelay
 * window, while the long-press callback of detectTapGesturesCustom runs onLongAction. The
 * throttling timestamp lives in remembered state, so it survives recomposition and is shared with
 * the gesture block.
 */
package com.zenriren.feature.ota.info.composition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenriren.feature.menu.widget.detectTapGesturesCustom
import com.zenriren.presentation.theme.LocalThemeColors

/**
 * Minimum gap in milliseconds between handled taps; the check is strict, so a tap at 0 ms is
 * handled, one at 800 or exactly 1000 ms is dropped, and one at 1001 ms is handled.
 */
private const val tapDelay: Long = 1000

@Composable
fun OtaInfoTextButton(
    title: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = LocalThemeColors.current.value.accent,
    textColor: Color = Color.White,
    action: () -> Unit,
    onLongAction: () -> Unit = {}
) {
    // Starts at 0, so the first tap passes for any current clock value.
    var lastTapTimestamp by remember { mutableStateOf(0L) }
    Box(
        modifier = modifier.height(50.dp)
            .background(backgroundColor, RoundedCornerShape(14.dp))
            .pointerInput(Unit) {
                detectTapGesturesCustom(3000, onLongPress = {
                    onLongAction.invoke()
                }, onTap = {
                    // Ignore taps that follow the last handled one within tapDelay
                    val currentTimestamp = System.currentTimeMillis()
                    if (currentTimestamp - lastTapTimestamp > tapDelay) {
                        // Only handled taps move the window; dropped taps do not extend it.
                        lastTapTimestamp = currentTimestamp
                        action.invoke()
                    }
                })
            }
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = title,
            color = textColor,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
