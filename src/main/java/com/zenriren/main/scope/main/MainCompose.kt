/*
 * Builds the main screen as a modal navigation drawer wrapped around a pager, driven by a
 * MainViewModel. It collects the view model's battery count and screen state with lifecycle
 * awareness and passes them, with click callbacks, into MainPages. Both activity-result launchers
 * call checkRequirements when they return, and it also runs once on first composition, so the
 * screen state is recomputed after each permission or Bluetooth prompt. A string sent up by the
 * drawer content is stored and handed to the pages as refreshDevicesTrigger.
 */
package com.zenriren.main.scope.main

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.presentation.helper.LocationHelper
import com.zenriren.presentation.helper.PermissionHelper
import kotlinx.coroutines.launch

@Composable
internal fun MainCompose(viewModel: MainViewModel) {
    // The menu starts open only when scanning is possible and no auto-connect device is set.
    val drawerState = rememberDrawerState(
        initialValue =
            when {
                viewModel.isAutoConnectPresent() -> DrawerValue.Closed
                viewModel.isScanningPossible() -> DrawerValue.Open
                else -> DrawerValue.Closed
            },
    )
    val scope = rememberCoroutineScope()
    val pagerState = rememberPagerState()
    // Swipe gestures work only while the drawer is open, so a swipe can close it but never open
    // it; derivedStateOf recomposes readers only when isOpen actually flips.
    val menuGesturesEnabled by remember { derivedStateOf { drawerState.isOpen } }
    // Holds the latest string sent by the drawer content's callback; each new value is passed to
    // MainPages and recomposes them.
    var refreshDevicesTrigger by remember { mutableStateOf(value = "") }
    val onCloseMenu = {
        scope.launch {
            drawerState.close()
        }
    }
    val onOpenMenu = {
        scope.launch {
            drawerState.open()
        }
    }
    // Declared as () -> Unit so the Job returned by launch is dropped and the lambda fits the
    // onClickOpenMenu parameter; the open or closed check is made inside the coroutine at click
    // time.
    val onToggleMenu: () -> Unit = {
        scope.launch {
            if (drawerState.isOpen) {
                onCloseMenu()
            } else {
                onOpenMenu()
            }
        }
    }
    // Pages see 0 until the flow emits its first value.
    val batteryQuantity by viewModel.connectedBatteryQuantity.collectAsStateWithLifecycle(initialValue = 0)
    val context = LocalContext.current
    // The result code is ignored, so requirements are rechecked whether or not the user turned
    // Bluetooth on.
    val enableBluetoothLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = {
                viewModel.checkRequirements()
            },
        )
    val bluetoothPermissionsLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestMultiplePermissions(),
            onResult = {
                viewModel.checkRequirements()
            },
        )
    val onClickRequestBluetoothPermissions: () -> Unit = {
        bluetoothPermissionsLauncher.launch(
            PermissionHelper.bluetoothPermissions.toTypedArray(),
        )
    }
    // Reuses the Bluetooth permissions launcher, so granting or denying location permissions also
    // ends in checkRequirements.
    val onClickRequestLocationPermissions: () -> Unit = {
        bluetoothPermissionsLauncher.launch(
            PermissionHelper.locationPermissions.toTypedArray(),
        )
    }
    val onClickEnableBluetooth: () -> Unit = {
        enableBluetoothLauncher.launch(
            BluetoothHelper.enableBluetoothIntent,
        )
    }
    // Started without a result launcher, so returning from the location settings does not trigger
    // checkRequirements here.
    val onClickSetGpsOn: () -> Unit = {
        context.startActivity(
            LocationHelper.enableLocationIntent,
        )
    }
    val screenState by viewModel.screenStateFlow.collectAsStateWithLifecycle()
    // A constant key runs this once when MainCompose enters composition; recompositions do not
    // restart it.
    LaunchedEffect(key1 = null) {
        viewModel.checkRequirements()
    }
    // A second scope used only for pager scrolling, kept apart from the one that animates the
    // drawer.
    val pageScope = rememberCoroutineScope()
    val onScrollToDetailedPage = {
        pageScope.launch {
            scrollToDetailedPage(pagerState)
        }
    }
    val onScrollToHomePage = {
        pageScope.launch {
            scrollToHomePage(pagerState)
        }
    }
    // remember keeps the same state object across recompositions, and the delegate reads its
    // current value on each recomposition.
    val tipsDialogOpen by remember { viewModel.tipsDialogState }
    val statusDialogOpen by remember { viewModel.statusDialogState }
    Surface(
        modifier = Modifier.fillMaxSize().semantics(mergeDescendants = false) {},
        color = MaterialTheme.colorScheme.background,
    ) {
        ModalNavigationDrawer(
            drawerState = drawerState,
            gesturesEnabled = menuGesturesEnabled,
            drawerContent = {
                MainDrawerContent(
                    drawerState,
                    onCloseMenu,
                ) { refreshDevicesTrigger = it }
            },
        ) {
            MainPages(
                pagerState = pagerState,
                viewModel = viewModel,
                onClickEnableBluetooth = onClickEnableBluetooth,
                onClickSetGpsOn = onClickSetGpsOn,
                onClickRequestBluetoothPermissions = onClickRequestBluetoothPermissions,
                onClickRequestLocationPermissions = onClickRequestLocationPermissions,
                onClickOpenMenu = onToggleMenu,
                connectedBatteryQuantity = batteryQuantity,
                refreshDevicesTrigger = refreshDevicesTrigger,
                tipsDialogOpen = tipsDialogOpen,
                statusDialogOpen = statusDialogOpen,
                onClickOpenStatus = onScrollToDetailedPage,
                onClickSwitchPage = onScrollToHomePage,
                screenState = screenState,
            )
        }
    }
}
