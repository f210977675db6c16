/*
 * Binds the view model's four state flows to the stateless OtaScreenImpl and adds the screen-level
 * behaviour around it. While composed, it keeps the display on and swallows back presses. It holds
 * two saveable popup flags. Closing first shows a confirmation dialog, and only confirming reaches
 * the view model. A failed sleep-mode attempt shows a toast.
 */
package com.zenriren.feature.ota.update

import android.app.Activity
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenriren.R
import com.zenriren.feature.ota.update.popup.ErrorInfoDialog
import com.zenriren.feature.ota.update.popup.OtaCloseDialog
import com.zenriren.feature.ota.update.state.EnterSleepModeState
import com.zenriren.feature.ota.update.state.OtaUpdateState

@Composable
internal fun OtaScreen(
    viewModel: OtaViewModel
) {
    // Each flow is collected only while the lifecycle is at least STARTED, so updates stop while
    // the screen is in the background.
    val updateState by viewModel.updateFlow.collectAsStateWithLifecycle()
    val batteryNameState by viewModel.batteryNameStateFlow.collectAsStateWithLifecycle()
    val enterSleepModeState by viewModel.isEnteringSleepModeState.collectAsStateWithLifecycle()
    val sleepModeCheckboxState by viewModel.sleepModeCheckboxState.collectAsStateWithLifecycle()
    val ctx = LocalContext.current

    // Back presses are consumed and ignored, so the user can leave only through the screen's own
    // actions.
    BackHandler(
        enabled = true,
        onBack = {
            // no-op
        }
    )
    
    // Keyed on Unit, this runs once per entry into composition. The keep-screen-on flag is added
    // here and cleared in onDispose. If the context is not an Activity, both steps are skipped.
    DisposableEffect(Unit) {
        viewModel.log("DisposableEffect $viewModel")
        (ctx as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            viewModel.log("onDispose $viewModel")
            (ctx as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // Confirmation popup state
    var isConfirmPopupVisible by rememberSaveable { mutableStateOf(false) }
    // rememberSaveable keeps both flags across configuration changes, so an open dialog stays open
    // after rotation.
    var isErrorInfoDialogVisible by rememberSaveable { mutableStateOf(false) }

    OtaScreenImpl(
        updateState,
        enterSleepModeState,
        batteryNameState,
        sleepModeCheckboxState,
        onDone = viewModel::onDone,
        onRetry = viewModel::onRetry,
        onSleepMode = viewModel::onEnterSleepMode,
        onClose = { isConfirmPopupVisible = true },
        onOpenErrorInfoDialog = { isErrorInfoDialogVisible = true },
        onToggleSleepMode = viewModel::onToggleSleepMode,
    )

    if (isConfirmPopupVisible) {
        // Both callbacks hide the dialog, but only onClose calls the view model.
        OtaCloseDialog(
            onClose = {
                viewModel.onClose()
                isConfirmPopupVisible = false
            },
            onDismiss = {
                isConfirmPopupVisible = false
            },
        )
    }

    if (isErrorInfoDialogVisible) {
        ErrorInfoDialog(
            onDismissRequest = {
                isErrorInfoDialogVisible = false
            },
        )
    }

    // Keyed on the state, the toast shows once when it becomes Failed, not on every recomposition.
    if (enterSleepModeState == EnterSleepModeState.Failed) {
        // NOTE: toasts shouldn't normally just show up from the rendering function
        LaunchedEffect(enterSleepModeState) {
            Toast.makeText(ctx, ctx.getString(R.string.ota_failed_enter_sleep_mode), Toast.LENGTH_LONG).show()
        }
    }
}

@Preview
@Composable
fun OtaScreenPreview() {
    // Fixed values and no-op callbacks render the layout without a view model.
    OtaScreenImpl(
        OtaUpdateState.Success("2.14.12"),
        sleepModeState = EnterSleepModeState.Entering,
        batteryName = "SX-150P",
        isSleepModeChecked = true,
        onDone = {},
        onRetry = {},
        onSleepMode = {},
        onClose = {},
        onOpenErrorInfoDialog = {},
        onToggleSleepMode = {},
    )
}
