/*
 * Renders the detailed battery view by reading the current configuration's orientation and
 * collecting two view-model flows with lifecycle awareness, then choosing the portrait or
 * landscape layout. Both layouts get the same battery list, display mode and callbacks, so user
 * actions go back to the view model and the home action goes to the caller.
 */
package com.zenriren.feature.detailed

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.zenriren.feature.detailed.screen.landscape.base.DetailedScreenLandscape
import com.zenriren.feature.detailed.screen.portrait.base.DetailedScreenPortrait

@Composable
fun DetailedScreen(
    viewModel: DetailedViewModel,
    onBackPressed: () -> Unit
) {
    val configuration = LocalConfiguration.current
    val isPortrait by remember {
        derivedStateOf { configuration.orientation == Configuration.ORIENTATION_PORTRAIT }
    }

    val chargeDisplayMode by viewModel.chargeDisplayMode.collectAsStateWithLifecycle()
    // Starts from an empty list so either layout can draw before the battery flow's first
    // emission.
    val batteryDataList by viewModel.batteryDataFlow.collectAsStateWithLifecycle(initialValue = listOf())

    // Any orientation other than portrait, including an undefined one, falls to the landscape
    // layout.
    if (isPortrait) {
        DetailedScreenPortrait(
            batteries = batteryDataList,
            chargeDisplayMode = chargeDisplayMode,
            onToggleChargeDisplayMode = { viewModel.toggleChargeDisplayMode() },
            onStatusClick = { viewModel.onStatusClick(it) },
            onHomeClick = onBackPressed
        )
    } else {
        DetailedScreenLandscape(
            batteries = batteryDataList,
            onToggleChargeDisplayMode = { viewModel.toggleChargeDisplayMode() },
            onStatusClick = { viewModel.onStatusClick(it) },
            onHomeClick = onBackPressed,
            chargeDisplayMode = chargeDisplayMode
        )
    }
}
