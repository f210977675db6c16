/*
 * Draws the main screen from constructor-held state: a horizontal pager, then the tips and status
 * dialogs, then an error screen picked from MainScreenState. Because each State is read inside
 * invoke, Compose recomposes this content whenever one of those values changes. Page content and
 * dialog dismissal are handed to PagerPageContent, TipsDialogDismiss and StatusDialogDismiss,
 * which get the drawer toggle, the scroll jobs and the view model. Error states for disabled
 * Bluetooth or missing permissions also start a LaunchedEffect built from the matching callback,
 * next to a button that calls that callback directly.
 */
package com.zenriren.main.scope.main

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel

import com.zenriren.R
import com.zenriren.feature.home.scope.status.StatusDialogState
import com.zenriren.feature.home.scope.tips.TipsDialog
import com.zenriren.feature.home.scope.tips.state.TipsDialogState
import com.zenriren.feature.status.StatusDialog
import com.zenriren.feature.status.StatusViewModel
import com.zenriren.main.scope.error.MainErrorScreen
import com.zenriren.main.scope.main.state.MainScreenState
import kotlinx.coroutines.Job

/**
 * Implements the composable function type, so an instance can be passed wherever a composable
 * lambda is expected.
 */
@Suppress("LongParameterList", "LongMethod", "CyclomaticComplexMethod")
internal class MainComposeContent(
    private val pagerState: PagerState,
    private val viewModel: MainViewModel,

    private val enableBluetooth: () -> Unit,
    private val goToLocationSettings: () -> Unit,
    private val requestBluetoothPermissions: () -> Unit,
    private val requestLocationPermissions: () -> Unit,

    private val batteryQuantity: State<Int>,
    private val triggerKey: MutableState<String>,
    private val onToggleMenu: () -> Unit,
    private val scrollToDetailedPage: () -> Job,
    private val scrollToHomePage: () -> Job,
    private val isTipsDialogOpen: MutableState<TipsDialogState>,
    private val isStatusDialogOpen: MutableState<StatusDialogState>,
    private val mainScreenState: State<MainScreenState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // pageCount is worked out again on each recomposition: batteryQuantity 3 gives 2 pages,
        // while 1 or 0 gives 1 page.
        HorizontalPager(
            // A second page only when more than one battery is present
            pageCount = if (batteryQuantity.value > 1) 2 else 1,
            state = pagerState,
            userScrollEnabled = true,
            pageContent = PagerPageContent(triggerKey, onToggleMenu, scrollToDetailedPage, scrollToHomePage)
        )

        // Only the Open variant shows the dialog; any other TipsDialogState draws nothing.
        if (isTipsDialogOpen.value is TipsDialogState.Open) {
            TipsDialog(TipsDialogDismiss(viewModel))
        }

        // Matching on the status state pulls the address out of Open; hiltViewModel gives the
        // StatusViewModel scoped to the nearest ViewModelStoreOwner.
        when (val state = isStatusDialogOpen.value) {
            StatusDialogState.Close -> Unit
            is StatusDialogState.Open -> StatusDialog(
                state.address,
                hiltViewModel<StatusViewModel>(),
                StatusDialogDismiss(viewModel)
            )
        }

        // Exactly one branch runs per composition, so at most one error screen is drawn.
        when (mainScreenState.value) {
            // CloseAppAction is passed as an object rather than a lambda, and the button caption
            // here is a literal instead of a string resource.
            MainScreenState.BluetoothAbsent -> MainErrorScreen(
                title = stringResource(R.string.error_fail_launch),
                message = stringResource(R.string.error_ble_hardware_is_absent),
                imagePainter = painterResource(R.drawable.ic_bluetooth),
                captionAction = "Close app",
                action = CloseAppAction
            )

            MainScreenState.BluetoothDisabled -> {
                // The effect object is one of the keys, so the effect restarts whenever it is not
                // equal to the instance from the previous composition, and it is cancelled once
                // this branch leaves composition.
                LaunchedEffect(viewModel, EnableBluetoothEffect(enableBluetooth))
                MainErrorScreen(
                    title = stringResource(R.string.error_allow_bluetooth),
                    message = stringResource(R.string.error_allow_bluetooth_message),
                    imagePainter = painterResource(R.drawable.ic_bluetooth),
                    captionAction = stringResource(R.string.error_turn_on_bluetooth),
                    action = {
                        enableBluetooth()
                    }
                )
            }

            // This state starts no effect; goToLocationSettings is passed straight through as the
            // button action.
            MainScreenState.LocationDisabled -> MainErrorScreen(
                title = stringResource(R.string.error_allow_location),
                message = stringResource(R.string.error_allow_location_message),
                imagePainter = painterResource(R.drawable.ic_location),
                captionAction = stringResource(R.string.error_open_settings),
                action = goToLocationSettings,
            )

            MainScreenState.MissingBluetoothPermission -> {
                // Keyed the same way as the Bluetooth effect, here wrapping the Bluetooth
                // permission request.
                LaunchedEffect(viewModel, MissingBluetoothPermissionEffect(requestBluetoothPermissions))
                MainErrorScreen(
                    title = stringResource(R.string.error_allow_bluetooth_permission),
                    message = stringResource(R.string.error_allow_bluetooth_permission_message),
                    imagePainter = painterResource(R.drawable.ic_bluetooth),
                    captionAction = stringResource(R.string.error_request_permission),
                    action = {
                        requestBluetoothPermissions()
                    }
                )
            }

            MainScreenState.MissingLocationPermission -> {
                // Same keying, wrapping the location permission request.
                LaunchedEffect(viewModel, MissingLocationPermissionEffect(requestLocationPermissions))
                MainErrorScreen(
                    title = stringResource(R.string.error_allow_location_permission),
                    message = stringResource(R.string.error_allow_location_permission_message),
                    imagePainter = painterResource(R.drawable.ic_location),
                    captionAction = stringResource(R.string.error_request_permission),
                    action = {
                        requestLocationPermissions()
                    }
                )
            }

            // Idle draws no error screen, leaving only the pager and any open dialogs.
            MainScreenState.Idle -> Unit
        }
    }
}
