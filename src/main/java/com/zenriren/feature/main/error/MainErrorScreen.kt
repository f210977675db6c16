/*
 * Shows a full-screen error for the main feature whenever Bluetooth or location prerequisites are
 * not met, and lets the user fix them. The view-model overload collects the current state and
 * passes it down. The state overload maps each state to a title, body, icon and action, and
 * launches the matching system request. Every launcher result calls checkRequirements, so the view
 * model works out the next state from the device's actual status. The content overload then
 * chooses a compact, compact-landscape or expanded layout from the window size and orientation.
 */
package com.zenriren.feature.main.error

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenriren.R
import com.zenriren.ThemeImageProvider
import com.zenriren.feature.main.MainViewModel
import com.zenriren.feature.main.state.MainScreenState
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.presentation.helper.LocationHelper
import com.zenriren.presentation.helper.PermissionHelper
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.isPortrait
import com.zenriren.presentation.theme.windowsSize

@Composable
fun MainErrorScreen(viewModel: MainViewModel) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so a
    // state change made while a system dialog or settings page covers the app reaches this screen
    // when the app is visible again.
    val screenState by viewModel.screenStateFlow.collectAsStateWithLifecycle()
    // Delegates to the state overload and wraps checkRequirements in a lambda, so the lower
    // composables stay testable without a view model.
    MainErrorScreen(
        mainScreenState = screenState,
        checkRequirements = { viewModel.checkRequirements() }
    )
}

@Composable
fun MainErrorScreen(
    mainScreenState: MainScreenState,
    checkRequirements: () -> Unit
) {
    val context = LocalContext.current
    // The result callback ignores the result code and only calls checkRequirements, so a refusal
    // and an approval both lead to a fresh check of the real Bluetooth status.
    val bluetoothLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { checkRequirements() }

    // One launcher serves both the Bluetooth and the location permission sets, and the callback
    // ignores the granted map for the same reason as above.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { checkRequirements() }

    val requestBluetoothPermissions = {
        permissionLauncher.launch(PermissionHelper.bluetoothPermissions.toTypedArray())
    }
    val requestLocationPermissions = {
        permissionLauncher.launch(PermissionHelper.locationPermissions.toTypedArray())
    }
    val enableBluetooth = {
        bluetoothLauncher.launch(BluetoothHelper.enableBluetoothIntent)
    }
    // Location settings are opened with startActivity rather than a result launcher, so this
    // screen calls no checkRequirements when the user returns from settings.
    val goToLocationSettings = {
        context.startActivity(LocationHelper.enableLocationIntent)
    }

    when (mainScreenState) {
        // Idle draws nothing, so the screen stays blank until a concrete error state arrives.
        MainScreenState.Idle -> Unit

        // The action passed here is an empty lambda, so tapping the card or the button runs no
        // code. Hardware absence has no recovery path on this screen.
        MainScreenState.BluetoothAbsent ->
            MainErrorScreen(
                title = stringResource(R.string.error_fail_launch),
                body = stringResource(R.string.error_ble_hardware_is_absent),
                iconPainter = painterResource(id = ThemeImageProvider.icBluetoothResId),
                actionTitle = "Close app"
            ) {}

        MainScreenState.BluetoothDisabled -> {
            // LaunchedEffect keyed on Unit runs once each time this branch enters composition. For
            // example, if the user declines, checkRequirements yields BluetoothDisabled again. The
            // StateFlow then holds an equal value, the branch stays composed and the prompt does
            // not repeat, so the button becomes the way to retry.
            LaunchedEffect(Unit) {
                enableBluetooth()
            }
            // The button action calls the same enableBluetooth lambda as the automatic launch, so
            // a manual retry goes through the same launcher callback.
            MainErrorScreen(
                title = stringResource(R.string.error_allow_bluetooth),
                body = stringResource(R.string.error_allow_bluetooth_message),
                iconPainter = painterResource(id = ThemeImageProvider.icBluetoothResId),
                actionTitle = stringResource(R.string.error_turn_on_bluetooth)
            ) { enableBluetooth() }
        }

        MainScreenState.MissingBluetoothPermission -> {
            // This uses the same once-per-entry rule as the Bluetooth prompt. The system
            // permission dialog opens automatically only when the state first becomes
            // MissingBluetoothPermission.
            LaunchedEffect(Unit) {
                requestBluetoothPermissions()
            }
            MainErrorScreen(
                title = stringResource(R.string.error_allow_bluetooth_permission),
                body = stringResource(R.string.error_allow_bluetooth_permission_message),
                iconPainter = painterResource(id = ThemeImageProvider.icBluetoothResId),
                actionTitle = stringResource(R.string.error_request_permission)
            ) { requestBluetoothPermissions() }
        }

        MainScreenState.MissingLocationPermission -> {
            // Location permissions are requested through the shared permission launcher, so the
            // result again ends in checkRequirements.
            LaunchedEffect(Unit) {
                requestLocationPermissions()
            }
            MainErrorScreen(
                title = stringResource(R.string.error_allow_location_permission),
                body = stringResource(R.string.error_allow_location_permission_message),
                iconPainter = painterResource(id = ThemeImageProvider.icLocationResId),
                actionTitle = stringResource(R.string.error_request_permission)
            ) { requestLocationPermissions() }
        }

        // Unlike the other recoverable states, nothing is launched automatically here, so settings
        // open only when the user taps.
        MainScreenState.LocationDisabled ->
            MainErrorScreen(
                title = stringResource(R.string.error_allow_location),
                body = stringResource(R.string.error_allow_location_message),
                iconPainter = painterResource(id = ThemeImageProvider.icLocationResId),
                actionTitle = stringResource(R.string.error_open_settings)
            ) { goToLocationSettings() }

        else -> Unit
    }
}

/**
 * Picks a layout for the already resolved texts, icon and action, so every state is rendered the
 * same way on a given window.
 */
@Composable
fun MainErrorScreen(
    title: String,
    body: String,
    iconPainter: Painter,
    actionTitle: String,
    action: () -> Unit,
) {
    // COMPACT and MEDIUM windows share the phone layouts, and orientation decides between them.
    when (windowsSize) {
        WindowSize.COMPACT, WindowSize.MEDIUM -> {
            if (isPortrait()) {
                MainErrorScreenCompact(
                    title = title,
                    body = body,
                    iconPainter = iconPainter,
                    actionTitle = actionTitle,
                    action = action
                )
            } else {
                // The landscape variant takes no title or icon, so on a short landscape window
                // only the logo, the body text and the button are shown.
                MainErrorScreenCompactLandscape(
                    body = body,
                    actionTitle = actionTitle,
                    action = action
                )
            }
        }
        // EXPANDED windows use one layout regardless of orientation.
        WindowSize.EXPANDED -> {
            MainErrorScreenExpanded(
                title = title,
                body = body,
                iconPainter = iconPainter,
                actionTitle = actionTitle,
                action = action
            )
        }
    }
}

/**
 * A card-less layout for short landscape windows, with the logo, body and a fixed 300dp button
 * stacked vertically.
 */
@Composable
fun MainErrorScreenCompactLandscape(
    body: String,
    actionTitle: String,
    action: () -> Unit
) {
    val theme = LocalThemeColors.current.value
    // The background is applied before the padding, so it fills the padded margin too. The padding
    // comes before verticalScroll, so the scroll viewport sits inside the 20dp by 8dp inset.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background)
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The weighted spacers split the height left after the fixed children by weight, a total
        // of 2.3 here. For example, 230dp left over gives 15dp above the logo and below the
        // button, and 100dp each around the body.
        Spacer(modifier = Modifier.weight(0.15f))
        Image(
            painter = painterResource(id = ThemeImageProvider.appLogoResId),
            contentDescription = "app logo",
            modifier = Modifier
                .height(68.dp),
            contentScale = ContentScale.FillHeight
        )
        // The two spacers of weight 1 on either side of the body keep it midway between the logo
        // and the button.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = body,
            color = theme.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.weight(1f))
        // The whole 300dp by 50dp box is the click target, not just the label text.
        Box(
            modifier = Modifier
                .width(300.dp)
                .height(50.dp)
                .background(
                    color = theme.connectingButton,
                    shape = RoundedCornerShape(
                        size = 14.dp
                    )
                )
                .clickable(onClick = action)
        ) {
            Text(
                text = actionTitle,
                modifier = Modifier.align(Alignment.Center),
                color = theme.onConnectingButton,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(modifier = Modifier.weight(0.15f))
    }
}

/**
 * The portrait phone layout: logo, a card holding the icon and title, the body text and a
 * full-width button. Both the card and the button run the same action.
 */
@Composable
fun MainErrorScreenCompact(
    title: String,
    body: String,
    iconPainter: Painter,
    actionTitle: String,
    action: () -> Unit
) {
    val theme = LocalThemeColors.current.value
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background)
            .padding(horizontal = 20.dp, vertical = 0.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The outer weights total 2.5. For example, 250dp of leftover height gives 25dp at the top
        // and bottom and 100dp to each weight-1 spacer. The body text has no spacer above it, so
        // it sits directly under the card.
        Spacer(modifier = Modifier.weight(0.25f))
        Image(
            painter = painterResource(id = ThemeImageProvider.appLogoResId),
            contentDescription = "app logo",
            modifier = Modifier
                .height(68.dp),
            contentScale = ContentScale.FillHeight
        )
        Spacer(modifier = Modifier.weight(1f))
        // The card has a fixed 200dp by 220dp size and rounds only its top corners, so its bottom
        // edge meets the body text squarely.
        Column(
            modifier = Modifier
                .background(
                    brush = Brush.verticalGradient(
                        *theme.backgroundGradient
                    ),
                    shape = RoundedCornerShape(
                        topStart = 28.dp,
                        topEnd = 28.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .size(width = 200.dp, height = 220.dp)
                .clickable(onClick = action),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Three equal weights inside the card split its leftover height into equal gaps above
            // the icon, between the icon and the title, and below the title.
            Spacer(modifier = Modifier.weight(1f))
            // The icon is bounded to a 60dp square, and FillWidth scales it to that width.
            Image(
                painter = iconPainter,
                contentDescription = "error icon",
                modifier = Modifier.size(60.dp),
                contentScale = ContentScale.FillWidth
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = title,
                color = theme.labelSecondary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(modifier = Modifier.weight(1f))
        }
        Text(
            text = body,
            color = theme.labelTertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.weight(1f))
        // fillMaxWidth makes the button span the column width inside the 20dp horizontal padding.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(
                    color = theme.connectingButton,
                    shape = RoundedCornerShape(
                        size = 14.dp
                    )
                )
                .clickable(onClick = action)
        ) {
            Text(
                text = actionTitle,
                modifier = Modifier.align(Alignment.Center),
                color = theme.onConnectingButton,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(modifier = Modifier.weight(0.25f))
    }
}

/**
 * The tablet layout uses the same structure as the compact one at larger sizes: an 84dp logo, a
 * 300dp square card, a 90dp icon and a 380dp by 54dp button.
 */
@Composable
fun MainErrorScreenExpanded(
    title: String,
    body: String,
    iconPainter: Painter,
    actionTitle: String,
    action: () -> Unit
) {
    val theme = LocalThemeColors.current.value
    // The 160dp padding applies on every side, so 320dp of each dimension is taken before any
    // content is measured, and verticalScroll lets the taller content still be reached.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background)
            .padding(horizontal = 160.dp, vertical = 160.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // With no leading spacer, the logo starts at the top edge of the padded area instead of
        // being pushed down by a weight.
        Image(
            painter = painterResource(id = ThemeImageProvider.appLogoResId),
            contentDescription = "app logo",
            modifier = Modifier
                .height(84.dp),
            contentScale = ContentScale.FillHeight
        )
        // Only two weight-1 spacers exist in this column, so the leftover height is split equally
        // between the gap below the logo and the gap between the body and the button.
        Spacer(modifier = Modifier.weight(1f))
        Column(
            modifier = Modifier
                .background(
                    brush = Brush.verticalGradient(
                        *theme.backgroundGradient
                    ),
                    shape = RoundedCornerShape(
                        topStart = 28.dp,
                        topEnd = 28.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .size(width = 300.dp, height = 300.dp)
                .clickable(onClick = action),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = iconPainter,
                contentDescription = "error icon",
                modifier = Modifier.size(90.dp),
                contentScale = ContentScale.FillWidth
            )
            Spacer(modifier = Modifier.weight(1f))
            // The title uses headlineMedium with Medium weight, larger than the compact bodyLarge,
            // to match the bigger card.
            Text(
                text = title,
                color = theme.labelSecondary,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(modifier = Modifier.weight(1f))
        }
        Text(
            text = body,
            color = theme.labelTertiary,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(modifier = Modifier.weight(1f))
        // Nothing follows the button, so it ends at the bottom edge of the padded area.
        Box(
            modifier = Modifier
                .width(380.dp)
                .height(54.dp)
                .background(
                    color = theme.connectingButton,
                    shape = RoundedCornerShape(
                        size = 14.dp
                    )
                )
                .clickable(onClick = action)
        ) {
            // The label uses titleMedium and sets no SemiBold weight, unlike the compact buttons.
            Text(
                text = actionTitle,
                modifier = Modifier.align(Alignment.Center),
                color = theme.onConnectingButton,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
