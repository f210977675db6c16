/*
 * Draws the over-the-air update screen as Compose UI, choosing an in-progress view, an error view
 * or a success view from a single OtaUpdateState. The internal entry point only picks a tablet or
 * phone frame and passes the same arguments to the ColumnScope overload, which dispatches on the
 * state. All three views share a header and a battery-name row. The progress and error views also
 * share a four-row step list; each row's look comes from comparing the current state with a fixed
 * representative state through activeAt. The screen holds no update logic: every action goes back
 * through callbacks, and the sleep-mode checkbox and buttons only reflect values the caller
 * supplies.
 */
package com.zenriren.feature.ota.update

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.feature.ota.update.header.OtaHeader
import com.zenriren.feature.ota.update.state.EnterSleepModeState
import com.zenriren.feature.ota.update.state.OtaUpdateState
import com.zenriren.feature.ota.update.state.OtaUpdateStep
import com.zenriren.feature.ota.update.state.OtaUpdateStepState
import com.zenriren.presentation.theme.isTablet
import com.zenriren.presentation.theme.LocalThemeColors

/**
 * Wraps the content in a background-filled, vertically scrolling frame. On tablets the content
 * column gets 1f of 1.5f total weight, so with 0.25f spacers on each side it takes two thirds of
 * the width and each margin one sixth.
 */
@Composable
internal fun OtaScreenImpl(
    state: OtaUpdateState,
    sleepModeState: EnterSleepModeState,
    batteryName: String,
    isSleepModeChecked: Boolean,
    onDone: () -> Unit,
    onRetry: () -> Unit,
    onSleepMode: () -> Unit,
    onClose: () -> Unit,
    onOpenErrorInfoDialog: () -> Unit,
    onToggleSleepMode: (Boolean) -> Unit,
) {
    val isTablet = isTablet()
    // One remembered scroll state serves both branches; only the content column scrolls, so on
    // tablets the side spacers stay put.
    val surfaceScroll = rememberScrollState()
    val colors = LocalThemeColors.current.value

    if (isTablet) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.weight(0.25f))
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                    .verticalScroll(surfaceScroll),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Kotlin picks the ColumnScope extension here because the Column lambda supplies
                // that implicit receiver, so this does not call the enclosing function again.
                OtaScreenImpl(state, sleepModeState, batteryName, isSleepModeChecked, onDone, onRetry, onSleepMode, onClose, onOpenErrorInfoDialog, onToggleSleepMode)
            }
            Spacer(modifier = Modifier.weight(0.25f))
        }
    } else {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background)
                .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                .verticalScroll(surfaceScroll),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            OtaScreenImpl(state, sleepModeState, batteryName, isSleepModeChecked, onDone, onRetry, onSleepMode, onClose, onOpenErrorInfoDialog, onToggleSleepMode)
        }
    }
}

@Composable
fun ColumnScope.OtaScreenImpl(
    state: OtaUpdateState,
    sleepModeState: EnterSleepModeState,
    batteryName: String,
    isSleepModeChecked: Boolean,
    onDone: () -> Unit,
    onRetry: () -> Unit,
    onSleepMode: () -> Unit,
    onClose: () -> Unit,
    onOpenErrorInfoDialog: () -> Unit,
    onToggleSleepMode: (Boolean) -> Unit,
) {
    // Success and Error get their own views; every other state, including Checking, Download,
    // Updating and Reconnecting, falls through to the progress view.
    when (state) {
        is OtaUpdateState.Success -> OtaScreenSuccess(
            state,
            sleepModeState,
            batteryName,
            onDone,
            onSleepMode,
            onClose
        )

        is OtaUpdateState.Error -> OtaScreenError(state, batteryName, isSleepModeChecked, onRetry, onToggleSleepMode, onOpenErrorInfoDialog, onClose)
        else -> OtaScreenUpdate(state, batteryName, onClose)
    }
}

/**
 * Shows the in-progress view: the step list, a status label with a percentage, a linear bar and a
 * hint line, all fed from the progress and texts picked out of the current state.
 */
@Composable
fun ColumnScope.OtaScreenUpdate(
    state: OtaUpdateState, batteryName: String, onClose: () -> Unit
) {
    val colors = LocalThemeColors.current.value
    // These three values are overwritten by the when below on every composition before they are
    // read, so their initial values are never what gets drawn.
    var progress: Int by remember { mutableIntStateOf(0) }
    var stateText by remember { mutableStateOf("") }
    var infoText by remember { mutableStateOf("") }

    when (state) {
        is OtaUpdateState.Checking -> when (state) {
            is OtaUpdateState.Checking.EnterSleepMode -> {
                progress = state.progress
                stateText = stringResource(R.string.ota_update_enter_sleep_mode_state)
                infoText = stringResource(R.string.ota_update_enter_sleep_mode_info)
            }
            is OtaUpdateState.Checking.GettingAddress -> {
                progress = state.progress
                stateText = stringResource(R.string.ota_update_checking_state)
                infoText = stringResource(R.string.ota_update_please_wait)
            }
            is OtaUpdateState.Checking.ResetToRestart -> {
                progress = state.progress
                stateText = stringResource(R.string.ota_update_resetting_state)
                infoText = stringResource(R.string.ota_update_reset_to_restart_info)
            }
        }
        is OtaUpdateState.Download -> {
            progress = state.progress
            stateText = stringResource(R.string.ota_update_downloading)
            infoText = stringResource(R.string.ota_update_please_wait)
        }
        is OtaUpdateState.Updating -> {
            progress = state.progress
            stateText = stringResource(R.string.ota_update_updating)
            infoText = stringResource(R.string.ota_update_please_wait)
        }
        is OtaUpdateState.Reconnecting -> {
            progress = state.progress
            stateText = stringResource(R.string.ota_update_reconnecting)
            infoText = stringResource(R.string.ota_update_please_wait)
        }
        else -> {
            progress = 0
            stateText = ""
            infoText = ""
        }
    }

    // Header, battery row and steps come in the same order as in the error view, so the upper part
    // of the screen keeps its layout when the state switches between them.
    OtaScreenHeader(state, onClose)
    Spacer(modifier = Modifier.height(16.dp))
    OtaScreenBatteryInfo(batteryName)
    Spacer(modifier = Modifier.height(16.dp))
    OtaScreenSteps(state = state)
    Spacer(modifier = Modifier.weight(1f))
    Spacer(modifier = Modifier.height(16.dp))

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = stateText,
            color = colors.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(modifier = Modifier.weight(1f))

        // Progress goes into the placeholder resource as a plain integer string; for example
        // progress 42 passes "42".
        Text(
            text = stringResource(R.string.ota_update_percent_placeholder, progress.toString()),
            color = colors.labelPrimary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
    // Maps the 0–100 integer to the 0–1 fraction the indicator expects; dividing by 100f avoids
    // integer division, so 42 becomes 0.42 rather than 0.
    LinearProgressIndicator(
        progress = progress / 100f,
        modifier = Modifier
            .fillMaxWidth()
            .height(10.dp)
            .clip(RoundedCornerShape(5.dp)),
        color = colors.labelPrimary,
        trackColor = colors.separator
    )
    Spacer(modifier = Modifier.weight(1f))
    Spacer(modifier = Modifier.height(16.dp))
    Text(
        text = infoText,
        modifier = Modifier.fillMaxWidth(),
        color = colors.labelTertiary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(modifier = Modifier.height(16.dp))
    Spacer(modifier = Modifier.weight(1f))
}

/**
 * Shows the failure view with the error text, a retry button and, for failures in certain steps, a
 * details link and a sleep-mode checkbox.
 */
@Composable
fun ColumnScope.OtaScreenError(
    state: OtaUpdateState.Error,
    batteryName: String,
    isSleepModeChecked: Boolean,
    onRetry:() -> Unit,
    onToggleSleepMode: (Boolean) -> Unit,
    onOpenErrorInfoDialog: () -> Unit,
    onClose: () -> Unit,
) {
    val colors = LocalThemeColors.current.value
    // Starts false and is set only by the effect below, so the extra options stay hidden on the
    // first composition until the effect has run.
    var isShowAdditionalOptions by remember { mutableStateOf(false) }

    // Keyed on the whole state, so each new Error value is re-evaluated; failures in the Checking
    // or Send steps enable the extra options, and failures in any other step hide them.
    LaunchedEffect(state) {
        isShowAdditionalOptions = when(state.step) {
            is OtaUpdateStep.Checking, is OtaUpdateStep.Send -> true
            else -> false
        }
    }

    OtaScreenHeader(state, onClose)
    Spacer(modifier = Modifier.height(16.dp))
    OtaScreenBatteryInfo(batteryName)
    Spacer(modifier = Modifier.height(16.dp))
    OtaScreenSteps(state = state)
    Spacer(modifier = Modifier.weight(1f))

    Text(
        text = state.errorMessage,
        modifier = Modifier.fillMaxWidth(),
        color = colors.error,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
    )
    if (isShowAdditionalOptions) {
        // Tapping the underlined hint only calls onOpenErrorInfoDialog; the dialog itself belongs
        // to the caller.
        Text(
            text = stringResource(R.string.all_press_for_details),
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .clickable{ onOpenErrorInfoDialog() },
            color = colors.error.copy(alpha = 0.75f),
            textDecoration = TextDecoration.Underline,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
    }

    Spacer(modifier = Modifier.height(32.dp))
    // Retry is offered whatever step failed.
    OtaScreenButton(stringResource(R.string.all_try_again)) { onRetry() }

    if (isShowAdditionalOptions) {
        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A controlled checkbox: it shows isSleepModeChecked and reports taps through
            // onToggleSleepMode without storing anything, so the box does not change unless the
            // caller passes back the new value.
            Checkbox(
                checked = isSleepModeChecked,
                onCheckedChange = onToggleSleepMode,
                colors = CheckboxDefaults.colors(
                    checkedColor = colors.surfaceSecondary,
                    uncheckedColor = colors.surfaceSecondary,
                    checkmarkColor = colors.accent,
                ),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.ota_enter_sleep_mode),
                modifier = Modifier.fillMaxWidth(),
                color = colors.labelTertiary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }

    Spacer(modifier = Modifier.height(16.dp))
    Spacer(modifier = Modifier.weight(1f))
}

/**
 * Shows the completed view with the success icon, the battery name with its firmware version, a
 * Done button and a sleep-mode button, both of which react to sleepModeState.
 */
@Composable
fun ColumnScope.OtaScreenSuccess(
    state: OtaUpdateState.Success,
    sleepModeState: EnterSleepModeState,
    batteryName: String,
    onDone: () -> Unit,
    onSleepMode: () -> Unit,
    onClose: () -> Unit,
) {
    val colors = LocalThemeColors.current.value
    OtaScreenHeader(state, onClose)
    Spacer(modifier = Modifier.height(64.dp))

    Image(
        painter = painterResource(R.drawable.ic_success),
        contentDescription = "error icon",
        modifier = Modifier.size(124.dp),
        colorFilter = ColorFilter.tint(colors.accent)
    )
    Spacer(modifier = Modifier.height(12.dp))
    Text(
        text = stringResource(R.string.ota_update_success),
        color = colors.accent,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(modifier = Modifier.height(54.dp))
    // Passing fwVersion adds the version row that the progress and error views leave out.
    OtaScreenBatteryInfo(batteryName, state.fwVersion)
    Spacer(modifier = Modifier.weight(1f))
    Spacer(modifier = Modifier.height(16.dp))
    // Done ignores taps while sleepModeState is Entering and works in any other sleep-mode state.
    OtaScreenButton(
        title = stringResource(R.string.all_done),
        enable = sleepModeState != EnterSleepModeState.Entering,
        buttonColor = colors.labelPrimary,
        textColor = Color.White,
        onAction = onDone
    )
    Spacer(modifier = Modifier.height(8.dp))
    // The trailing lambda only forwards to onSleepMode; the button itself stops taking taps while
    // Entering.
    OtaScreenSleepModeButton(stringResource(R.string.ota_enter_sleep_mode), sleepModeState) {
        onSleepMode()
    }
    Spacer(modifier = Modifier.height(16.dp))
    Spacer(modifier = Modifier.weight(0.25f))
}

/**
 * Draws the sleep-mode action as a rounded 50dp bar. While state is Entering it is a non-clickable
 * row with a spinner before the title; otherwise it is a clickable box with the title centered.
 */
@Composable
fun OtaScreenSleepModeButton(
    title: String,
    state: EnterSleepModeState,
    modifier: Modifier = Modifier,
    onAction: () -> Unit
) {
    val colors = LocalThemeColors.current.value
    if (state == EnterSleepModeState.Entering) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(colors.surfaceSecondary, RoundedCornerShape(14.dp)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colors.labelSecondary,
                strokeWidth = 2.dp
            )

            Spacer(modifier = Modifier.width(8.dp))

            Text(
                modifier = Modifier,
                text = title,
                color = colors.labelSecondary,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    } else {
        // The caller's modifier comes first in the chain, so the width, height, background and
        // click handling here are added after whatever it brings.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(colors.surfaceSecondary, RoundedCornerShape(14.dp))
                .clickable(onClick = onAction), contentAlignment = Alignment.TopStart
        ) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = title,
                color = colors.labelSecondary,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Shows an icon with the battery name and, when fwVersion is non-null, a second row with the
 * current-version label and the formatted version; null hides that row, which is how the progress
 * and error views call it.
 */
@Composable
fun OtaScreenBatteryInfo(batteryName: String, fwVersion: String? = null) {
    val colors = LocalThemeColors.current.value
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_voltage),
            contentDescription = "edit name icon",
            modifier = Modifier.size(40.dp).padding(8.dp),
            tint = colors.labelSecondary
        )

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The name is cut to one line with an ellipsis, so a long name cannot make the row
            // taller.
            Text(
                text = batteryName,
                color = colors.labelSecondary,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
            if (fwVersion != null) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.ota_update_current_version_title),
                        color = colors.labelTertiary,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = stringResource(R.string.ota_update_v_placeholder, fwVersion),
                        color = colors.labelSecondary,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }

        // This weighted spacer takes all leftover width, so despite the Center arrangement the
        // icon and text sit at the start of the row.
        Spacer(Modifier.weight(1.0f))
    }
}

// Derives how a single step is shown from the current update state (or the failed step on error).
private fun OtaUpdateState.activeAt(
    activeState: OtaUpdateState,
    activeStep: OtaUpdateStep,
): OtaUpdateStepState {
    // On error, a row's look depends on where the failed step sits relative to this row's step,
    // not on the state ordering.
    if (this is OtaUpdateState.Error) {
        return when {
            // A failed step before this row's step means this row never started (Idle), an equal
            // step marks the row that failed, and a failed step after it means this row had
            // already finished (Complete).
            step < activeStep -> OtaUpdateStepState.Idle
            step.compareTo(activeStep) == 0 -> OtaUpdateStepState.Error
            step > activeStep -> OtaUpdateStepState.Complete
            else -> error("Illegal state activeAt() current=${this} activeState=$activeState activeStep=$activeStep")
        }
    }

    // Otherwise the current state is placed against the row's representative state: earlier gives
    // Idle, the same position gives Progress and later gives Complete. Either error branch throws
    // only if the ordering reports none of less, equal or greater.
    return when {
        this < activeState -> OtaUpdateStepState.Idle
        // The match uses compareTo rather than ==, so a representative built with progress 0
        // counts as the current position whenever the ordering says the two are level.
        compareTo(activeState) == 0 -> OtaUpdateStepState.Progress
        this > activeState -> OtaUpdateStepState.Complete
        else -> error("Illegal state activeAt() current=${this} activeState=$activeState activeStep=$activeStep")
    }
}

/**
 * Lists the four update phases. Each row is paired with a representative state and a step, so
 * activeAt can tell how far the update has come or where it failed.
 */
@Composable
fun OtaScreenSteps(modifier: Modifier = Modifier, state: OtaUpdateState) {

    // All rows start Idle and are recomputed only inside the effect, so on first composition they
    // show Idle and catch up after the effect runs.
    var checkingState: OtaUpdateStepState by remember { mutableStateOf(OtaUpdateStepState.Idle) }
    var downloadState: OtaUpdateStepState by remember { mutableStateOf(OtaUpdateStepState.Idle) }
    var updateState: OtaUpdateStepState by remember { mutableStateOf(OtaUpdateStepState.Idle) }
    var reconnectState: OtaUpdateStepState by remember { mutableStateOf(OtaUpdateStepState.Idle) }

    // Keyed on state, so all four rows are recomputed whenever a different state arrives. Each
    // call pairs a row's representative state with the step used for error matching; for example
    // the update row uses Updating for normal progress and Send for failures.
    LaunchedEffect(state) {
        checkingState = state.activeAt(
            OtaUpdateState.Checking.GettingAddress(0),
            OtaUpdateStep.Checking.GettingAddress
        )
        downloadState = state.activeAt(
            OtaUpdateState.Download(0),
            OtaUpdateStep.Download
        )
        updateState = state.activeAt(
            OtaUpdateState.Updating(0),
            OtaUpdateStep.Send
        )
        reconnectState = state.activeAt(
            OtaUpdateState.Reconnecting(0),
            OtaUpdateStep.WaitOnUpdate
        )
    }

    val colors = LocalThemeColors.current.value
    // The theme's backgroundGradient array is spread into the gradient's vararg and drawn inside a
    // 24dp rounded shape, with rows spaced 20dp apart.
    Column(
        modifier = modifier
            .background(
                brush = Brush.verticalGradient(
                    *colors.backgroundGradient,
                ),
                shape = RoundedCornerShape(24.dp),
            )
            .padding(vertical = 28.dp, horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        OtaScreenStep(
            stringResource(R.string.ota_update_preparing_battery_state),
            R.drawable.ic_checking_battery_state,
            checkingState,
        )
        OtaScreenStep(
            stringResource(R.string.ota_update_download),
            R.drawable.ic_download,
            downloadState,
        )
        OtaScreenStep(
            stringResource(R.string.ota_update_update),
            R.drawable.ic_update,
            updateState,
        )
        OtaScreenStep(
            stringResource(R.string.ota_update_reconnect),
            R.drawable.ic_recconect,
            reconnectState,
        )
    }
}

/**
 * Draws one step row: a round icon badge, the title, and a trailing marker chosen by state, with
 * Idle rows dimmed to the tertiary label color.
 */
@Composable
fun OtaScreenStep(title: String, iconResId: Int, state: OtaUpdateStepState) {
    val colors = LocalThemeColors.current.value
    // These are the colors for steps that have started; only Idle switches both to tertiary below.
    var textColor = colors.labelSecondary
    var iconTint = colors.labelSecondary

    if (state is OtaUpdateStepState.Idle) {
        textColor = colors.labelTertiary
        iconTint = colors.labelTertiary
    }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        val painter = painterResource(iconResId)
        Image(
            painter = painter,
            contentDescription = "download icon",
            modifier = Modifier
                .size(40.dp)
                .background(colors.separator, RoundedCornerShape(20.dp))
                .padding(10.dp),
            colorFilter = ColorFilter.tint(iconTint)
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = title,
            color = textColor,
            style = MaterialTheme.typography.bodyLarge,
        )

        // The weighted spacer pushes the state marker to the far end of the row.
        Spacer(modifier = Modifier.weight(1.0f))
        // Idle draws no marker, Complete a check in the accent color, Error a failure icon in the
        // error color, and Progress a small spinner.
        when (state) {
            OtaUpdateStepState.Idle -> {}
            OtaUpdateStepState.Complete -> {
                Image(
                    painter = painterResource(R.drawable.ic_complete),
                    contentDescription = "icon complete",
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(colors.accent)
                )
            }
            OtaUpdateStepState.Error -> {
                Image(
                    painter = painterResource(R.drawable.ic_fail_fw_update),
                    contentDescription = "icon complete",
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(colors.error)
                )
            }
            is OtaUpdateStepState.Progress -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = colors.labelSecondary,
                    strokeWidth = 2.dp
                )
            }
        }
    }
}

/**
 * The shared top of all three views: OtaHeader, which receives the state and onClose, then the
 * centered screen title.
 */
@Composable
fun OtaScreenHeader(state: OtaUpdateState, onClose: () -> Unit) {
    val colors = LocalThemeColors.current.value
    OtaHeader(state, onClose)
    Spacer(modifier = Modifier.height(16.dp))

    Text(
        text = stringResource(R.string.ota_update_title),
        modifier = Modifier.fillMaxWidth(),
        color = colors.labelSecondary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge,
    )
}

/**
 * A rounded, full-width 50dp button. The color defaults are read from the theme where the button
 * is called, and enable only gates the click handler, leaving the colors unchanged.
 */
@Composable
fun OtaScreenButton(
    title: String,
    enable: Boolean = true,
    buttonColor: Color = LocalThemeColors.current.value.surfaceSecondary,
    textColor: Color = LocalThemeColors.current.value.labelSecondary,
    onAction: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(buttonColor, RoundedCornerShape(14.dp))
            .clickable(enabled = enable, onClick = onAction), contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = title,
            color = textColor,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
