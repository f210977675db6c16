/*
 * Builds the home screen from a view model. Battery averages, the charge display mode and the
 * connected battery count are collected as lifecycle-aware state, and their current values go to
 * either a portrait or a landscape layout. Status and display-mode clicks are forwarded to the
 * view model, and menu and battery clicks to the caller's callbacks. Toggling logging runs in a
 * coroutine on the main dispatcher. When logging turns on without external storage write
 * permission, it asks for that permission, and in every case it shows a long toast with the
 * result.
 */
package com.zenriren.feature.home

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenriren.R
import com.zenriren.feature.home.model.AverageBatteriesValues
import com.zenriren.feature.home.model.BatteryStatusModel
import com.zenriren.feature.home.screen.landscape.base.HomeScreenLandscape
import com.zenriren.feature.home.screen.portrait.base.HomeScreenPortrait
import com.zenriren.presentation.theme.isPortrait
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onToggleMenu: () -> Unit,
    onCloseMenu: () -> Unit,
    onBatteryClick: () -> Unit
) {
    val context = LocalContext.current
    val isPortrait = isPortrait()

    // Until the flows emit, the layouts get an empty AverageBatteriesValues here and a battery
    // count of 0 below, so they can draw before real data arrives.
    val batteryDataState = viewModel.batteryDataFlow
        .collectAsStateWithLifecycle(initialValue = AverageBatteriesValues())
    val chargeDisplayMode = viewModel.chargeDisplayMode.collectAsStateWithLifecycle()
    val connectedBatteryQuantity = viewModel.connectedBatteryQuantity.collectAsStateWithLifecycle(
        initialValue = 0
    )
    // Kept across recompositions, and its value is read on each one; showTips is its negation, so
    // tips appear while this value is false.
    val isTipsShown = remember { viewModel.isUserReadTips }

    val onStatusClick: (BatteryStatusModel) -> Unit = {
        viewModel.onStatusClick(it)
    }

    // This scope is tied to the composable, so a pending toggle is cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()

    val onToggleLogClick: () -> Unit = {
        scope.launch(Dispatchers.Main) {
            // Suspends until the view model returns the new logging state; true means logging is
            // now on.
            val areLogsOn = viewModel.toggleLogs()
            val messageId = if (areLogsOn) {
                // The permission request is not awaited, so the "started" message shows regardless
                // of the user's answer.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        context as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1026
                    )
                }

                R.string.logging_started_message
            } else {
                R.string.logging_has_stopped_message
            }

            Toast.makeText(context, context.getString(messageId), Toast.LENGTH_LONG).show()
        }

    }

    // Both layouts get identical arguments, and only the orientation picks which one draws; onLog
    // and toggleLogs receive the same handler.
    if (isPortrait) {
        HomeScreenPortrait(
            data = batteryDataState.value,
            chargeDisplayMode = chargeDisplayMode.value,
            showTips = !isTipsShown.value,
            onChangeDisplayMode = { viewModel.toggleChargeDisplayMode(it) },
            onStatusClick = onStatusClick,
            batteriesQuantity = connectedBatteryQuantity.value,
            onMenuClick = onToggleMenu,
            onBatteryClick = onBatteryClick,
            onLog = onToggleLogClick,
            toggleLogs = onToggleLogClick
        )
    } else {
        HomeScreenLandscape(
            data = batteryDataState.value,
            chargeDisplayMode = chargeDisplayMode.value,
            showTips = !isTipsShown.value,
            onChangeDisplayMode = { viewModel.toggleChargeDisplayMode(it) },
            onStatusClick = onStatusClick,
            batteriesQuantity = connectedBatteryQuantity.value,
            onMenuClick = onToggleMenu,
            onBatteryClick = onBatteryClick,
            onLog = onToggleLogClick,
            toggleLogs = onToggleLogClick
        )
    }
}
