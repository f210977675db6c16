/*
 * Draws the main menu's connect button in one of three looks chosen from ConnectButtonState, and
 * wires each look to its own callback. The connected look uses detectTapGesturesCustom so that one
 * surface can tell a short tap from a long hold. That detector runs a loop per gesture: it waits
 * for a press, then races the release against a timeout. It also drives a shared press-indication
 * object through reset, release or cancel, and uses consumeUntilUp to swallow the rest of a
 * long-held gesture.
 */
package com.zenriren.feature.menu.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.getWindowsSize
import com.zenriren.presentation.theme.LocalThemeColors
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Text style and height both come from the window size, so all three states share one height and
 * one text style on a given screen. Only EXPANDED differs, at 54.dp and titleMedium.
 */
@Composable
internal fun ConnectButton(
    state: ConnectButtonState,
    onConnectClick: () -> Unit,
    onDisconnectClick: () -> Unit,
    onDisconnectLongClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    val colors = LocalThemeColors.current
    val windowSize = getWindowsSize()

    // Размеры шрифтов зависят от размера экрана
    val buttonTextStyle = when (windowSize) {
        WindowSize.COMPACT -> MaterialTheme.typography.bodyMedium
        WindowSize.MEDIUM -> MaterialTheme.typography.bodyMedium
        WindowSize.EXPANDED -> MaterialTheme.typography.titleMedium
    }

    // Высота кнопок зависит от размера экрана
    val buttonHeight = when (windowSize) {
        WindowSize.COMPACT -> 50.dp
        WindowSize.MEDIUM -> 50.dp
        WindowSize.EXPANDED -> 54.dp
    }

    // Only CONNECTED, CONNECTING and DISCONNECTED draw anything. Any other value of
    // ConnectButtonState falls to the else branch and leaves no button on screen.
    when (state) {
        ConnectButtonState.CONNECTED -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(buttonHeight)
                    .background(
                        color = colors.value.disconnectButton,
                        shape = RoundedCornerShape(14.dp)
                    )
                    .pointerInput(Unit) {
                        // With 3000 ms, a press released within three seconds calls
                        // onDisconnectClick. A press held past three seconds calls
                        // onDisconnectLongClick while the finger is still down, and never calls
                        // onDisconnectClick for that gesture. Both lambdas ignore the Offset they
                        // receive.
                        detectTapGesturesCustom(
                            longPressDelay = 3000L,
                            onLongPress = { onDisconnectLongClick() },
                            onTap = { onDisconnectClick() }
                        )
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(R.string.all_disconnect),
                    color = colors.value.onDisconnectButton,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.SemiBold,
                    style = buttonTextStyle,
                    modifier = Modifier
                        .align(Alignment.Center)
                )
            }
        }

        // While connecting, a tap on the button calls onCancelClick. The label and spinner share
        // the onConnectingButton color.
        ConnectButtonState.CONNECTING -> {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(buttonHeight)
                    .background(
                        colors.value.connectingButton,
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clickable(onClick = onCancelClick),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 20.dp spinner plus the 8.dp spacer sit before the label, and the Row centers
                // the whole group horizontally.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = colors.value.onConnectingButton,
                    strokeWidth = 2.dp
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.all_stop),
                    color = colors.value.onConnectingButton,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier,
                    style = buttonTextStyle
                )
            }
        }

        ConnectButtonState.DISCONNECTED -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(buttonHeight)
                    .background(
                        color = colors.value.connectButton,
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clickable(onClick = onConnectClick),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(R.string.all_connect),
                    color = colors.value.onConnectButton,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.SemiBold,
                    style = buttonTextStyle,
                    modifier = Modifier
                        .align(Alignment.Center)
                )
            }
        }

        else -> {
            // ничего
        }
    }
}

/**
 * Handles gestures one after another for as long as the pointerInput coroutine runs. Each gesture
 * ends in exactly one of three ways: a long press (timeout reached), a cancel (up is null), or a
 * tap. Each way launches a matching call on pressScope. coroutineScope gives those launches a
 * parent, so they run apart from the gesture loop.
 */
suspend fun PointerInputScope.detectTapGesturesCustom(
    longPressDelay: Long,
    onLongPress: ((Offset) -> Unit)? = null,
    onTap: ((Offset) -> Unit)? = null
) = coroutineScope {
    // Built once per pointerInput block and reused for every gesture, so reset, release and cancel
    // calls from successive gestures all reach the same object.
    val pressScope = PressGestureScopeCustomImpl(this@detectTapGesturesCustom)

    awaitEachGesture {
        // The down is consumed right away so that other pointer handlers on this node skip it.
        val down = awaitFirstDown()
        down.consume()

        // Сразу начинаем отслеживание нажатия
        launch { pressScope.reset() }

        // Ждём либо tap, либо LongPress, не вызывая pressScope.tryAwaitRelease()
        val up = try {
            // Example with longPressDelay 3000: if the finger lifts at 1200 ms,
            // waitForUpOrCancellation returns the up change and the tap path runs. If the finger
            // is still down at 3000 ms, withTimeout throws and the long-press path runs instead.
            withTimeout(longPressDelay) {
                // Если успели до окончания longPressDelay, пытаемся просто дождаться up или cancel
                waitForUpOrCancellation()
            }
        } catch (e: PointerEventTimeoutCancellationException) {
            // Сколько времени пользователь держит — больше, чем longPressDelay => LongPress
            onLongPress?.invoke(down.position)

            // Дожидаемся, когда пользователь отпустит pointer, поглощая все события,
            // и только после этого завершаем индикацию нажатия
            consumeUntilUp()

            launch { pressScope.release() }
            // Returning here makes sure the tap path below never runs for a gesture that already
            // fired onLongPress.
            return@awaitEachGesture
        }

        // Если up == null, значит жест отменён (например, системный свайп)
        if (up == null) {
            // A cancelled gesture calls neither onTap nor onLongPress; it only launches
            // pressScope.cancel.
            launch { pressScope.cancel() }
            return@awaitEachGesture
        }

        // Иначе — это «быстрый» tap
        // up гарантированно не null, пользователь отпустил до longPressDelay
        up.consume()
        // Release is launched before onTap is called, so the press state is ended no later than
        // the tap callback runs. onTap gets the position where the finger lifted.
        launch { pressScope.release() }
        onTap?.invoke(up.position)
    }
}

// Этот метод безопасно «прожёвывает» все события, пока не придёт up или cancel,
// но НЕ влияет на helper-методы tryAwaitRelease/cancel/reset. То есть «индикация»
// не завершается, просто блок ожидания закончился.
private suspend fun AwaitPointerEventScope.consumeUntilUp() {
    // The loop ends only when no change in an event is still pressed. With several fingers down,
    // lifting one keeps the loop going until the last one lifts. Every change, moves included, is
    // consumed along the way.
    while (true) {
        val event = awaitPointerEvent()
        event.changes.forEach { it.consume() }
        if (event.changes.none { it.pressed }) {
            break
        }
    }
}
