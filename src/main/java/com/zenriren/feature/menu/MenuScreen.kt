/*
 * Shows the scan side menu: a device list with a theme switch, a firmware-update banner, a search
 * field and a rename dialog, all fed by ScanViewModel. ScanSideMenu collects the view model's
 * flows into Compose state, builds the callbacks and picks one of two stateless layouts by window
 * size. Every user action in those layouts goes back up through the passed lambdas to a view-model
 * method. The rename dialog is driven by one shared state holder: a row's rename action sets it to
 * Open, and cancel or save set it back to Close. The two content-type helpers give LazyColumn item
 * types for the device sections in both layouts.
 */
package com.zenriren.feature.menu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenriren.R
import com.zenriren.feature.menu.model.DevicesItems
import com.zenriren.feature.menu.model.EnterSleepModeResult
import com.zenriren.feature.menu.scope.rename.RenameDialog
import com.zenriren.feature.menu.scope.rename.RenameDialogState
import com.zenriren.feature.menu.scope.search.MenuSearch
import com.zenriren.feature.menu.widget.DeviceItem
import com.zenriren.presentation.composition.HorizontalLine
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.localIsThemeLight
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.windowsSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stateful entry point that owns the view-model wiring, while ScanSideMenuCompact and
 * ScanSideMenuExpanded only receive plain values and lambdas. Callers change triggerKey to force a
 * fresh read of connected devices without recreating the menu.
 */
@Composable
fun ScanSideMenu(
    viewModel: ScanViewModel,
    triggerKey: String,
    onClose: () -> Unit,
) {
    // Runs on first composition and again only when triggerKey changes. A recomposition with the
    // same key does not refresh the device list.
    LaunchedEffect(triggerKey) {
        viewModel.updateConnectedDevices()
    }
    // The Lifecycle-aware collectors stop collecting while the lifecycle is below STARTED, so a
    // hidden menu does not keep consuming these flows.
    val isUpdateAvailable by viewModel.isUpdateAvailable.collectAsStateWithLifecycle()
    val search by viewModel.searchStateFlow.collectAsStateWithLifecycle()
    // This overload needs an initial value, so the list renders from a default-constructed
    // DevicesItems until the flow first emits.
    val data by viewModel.data.collectAsStateWithLifecycle(DevicesItems())
    // Remembered once, so closeDialog and openDialog below, which are keyed on it, keep the same
    // identity across recompositions and do not force the layouts to recompose.
    val renameDialogState = remember { viewModel.renameDialogState }
    val closeDialog: () -> Unit = remember(renameDialogState) {
        { renameDialogState.value = RenameDialogState.Close }
    }
    // Handed down to the device rows. Setting Open carries the address plus the current and
    // original names, which the dialog block at the end of this function reads back.
    val openDialog: (address: String, name: String, originalName: String) -> Unit =
        remember(renameDialogState) {
            { address: String, name: String, originalName: String
                ->
                renameDialogState.value = RenameDialogState.Open(address, name, originalName)
            }
        }
    // The scope is tied to this composition and is cancelled when the menu leaves it. A sleep-mode
    // result that arrives after that point launches nothing.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // The view model reports the outcome through this callback rather than a return value. Each
    // branch posts the matching handler onto the main dispatcher before it touches the Context.
    val sleepModeCallback: (EnterSleepModeResult) -> Unit = { result: EnterSleepModeResult ->
        when(result) {
            is EnterSleepModeResult.Error -> coroutineScope.launch(Dispatchers.Main) {
                showSleepModeFailToast(context, result)
            }
            is EnterSleepModeResult.Success -> coroutineScope.launch(context = Dispatchers.Main) {
                showSleepModeSuccessToast(context, result)
            }
        }
    }

    // COMPACT and MEDIUM both render the 320dp compact layout, and only EXPANDED switches to the
    // 440dp layout. The three branches pass identical callbacks, so behaviour differs only in
    // layout.
    when(windowsSize) {
        WindowSize.COMPACT -> {
            ScanSideMenuCompact(
                search = search,
                data = data,
                isUpdateAvailable = isUpdateAvailable,
                onConnectClick = viewModel::connect,
                onDisconnectClick = viewModel::disconnect,
                onDisconnectLongClick = { address: String ->
                    viewModel.sleepMode(
                        address,
                        sleepModeCallback
                    )
                },
                onAutoConnect = viewModel::changeAutoConnect,
                onOpenRenameDialog = openDialog,
                onClose = onClose,
                onSearch = viewModel::filter,
                onOpenFWUpdate = viewModel::openFWUpdate,
                onThemeChanged = viewModel::setIsLightTheme,
            )
        }

        WindowSize.MEDIUM -> {
            ScanSideMenuCompact(
                search = search,
                data = data,
                isUpdateAvailable = isUpdateAvailable,
                onConnectClick = viewModel::connect,
                onDisconnectClick = viewModel::disconnect,
                onDisconnectLongClick = { address: String ->
                    viewModel.sleepMode(
                        address,
                        sleepModeCallback
                    )
                },
                onAutoConnect = viewModel::changeAutoConnect,
                onOpenRenameDialog = openDialog,
                onClose = onClose,
                onSearch = viewModel::filter,
                onOpenFWUpdate = viewModel::openFWUpdate,
                onThemeChanged = viewModel::setIsLightTheme,
            )
        }

        WindowSize.EXPANDED -> {
            ScanSideMenuExpanded(
                search = search,
                data = data,
                isUpdateAvailable = isUpdateAvailable,
                onConnectClick = viewModel::connect,
                onDisconnectClick = viewModel::disconnect,
                onDisconnectLongClick = { address: String ->
                    viewModel.sleepMode(
                        address,
                        sleepModeCallback
                    )
                },
                onAutoConnect = viewModel::changeAutoConnect,
                onOpenRenameDialog = openDialog,
                onClose = onClose,
                onSearch = viewModel::filter,
                onOpenFWUpdate = viewModel::openFWUpdate,
                onThemeChanged = viewModel::setIsLightTheme,
            )
        }
    }

    // Reading the holder here makes the dialog appear or vanish with its state. While the state is
    // anything other than Open, no dialog is composed.
    val value = renameDialogState.value
    if (value is RenameDialogState.Open) {
        val name = value.name
        val originalName = value.originalName
        val address = value.address
        // On save the dialog closes first and then saveName runs. The lambda's address and name
        // parameters shadow the locals above, so the values saved are the ones the dialog reports,
        // not those taken from the Open state.
        RenameDialog(
            name = name,
            originalName = originalName,
            address = address,
            onCancel = closeDialog,
            onSave = { address, name ->
            closeDialog()
            viewModel.saveName(address, name)
        })
    }
}

/**
 * Stateless 320dp layout used for compact and medium widths. It holds no device or search state of
 * its own, and the only state it writes is the theme flag from the composition local.
 */
@Composable
fun ScanSideMenuCompact(
    search: String?,
    data: DevicesItems,
    isUpdateAvailable: Boolean,
    onConnectClick: (String) -> Unit,
    onDisconnectClick: (String) -> Unit,
    onDisconnectLongClick: (String) -> Unit,
    onAutoConnect: (String, Boolean) -> Unit,
    onOpenRenameDialog: (String, String, String) -> Unit,
    onClose: () -> Unit,
    onSearch: (String) -> Unit,
    onOpenFWUpdate: () -> Unit,
    onThemeChanged: (Boolean) -> Unit,
) {
    // Theme colours come from the composition local, so the whole menu recolours when the theme
    // state it holds changes.
    val colors = LocalThemeColors.current.value

    val focusManager = LocalFocusManager.current
    // Paired with indication = null, so tapping empty menu space clears focus, for example from
    // the search field, without drawing a ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // The clickable comes before padding, so the 18dp and 24dp padding area also clears focus when
    // tapped.
    Column(
        modifier = Modifier
            .background(colors.surfacePrimary)
            .width(320.dp)
            .fillMaxHeight()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
            ) { focusManager.clearFocus() }
            .padding(horizontal = 18.dp, vertical = 24.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.menu_batteries),
                color = colors.menuTitle,
                style = MaterialTheme.typography.titleSmall,
            )
            // Touch target is 40dp and the 12dp padding on each side leaves a 16dp drawn icon. The
            // testTag lets UI tests find the close control.
            Icon(
                painter = painterResource(R.drawable.ic_close_menu),
                contentDescription = "close menu",
                modifier = Modifier
                    .size(40.dp)
                    .testTag("Close Menu")
                    .clickable(onClick = onClose)
                    .padding(12.dp),
                tint = colors.labelSecondary,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This is the mutable theme flag shared through the composition local: true means
            // light theme, and it drives both the switch position and the thumb icon.
            val isLightThemeState = localIsThemeLight.current

            // Writes the local flag first, so the switch and colours flip at once, and then
            // forwards the same value to onThemeChanged. Keying on both inputs rebuilds the lambda
            // if either the state holder or the callback changes.
            val onThemeSwitch = remember(isLightThemeState, onThemeChanged) {
                { checked: Boolean ->
                    isLightThemeState.value = checked
                    onThemeChanged(isLightThemeState.value)
                }
            }

            // Both track colours are the accent colour, so the on and off states differ only by
            // thumb position and thumb icon.
            Switch(
                checked = isLightThemeState.value,
                onCheckedChange = onThemeSwitch,
                modifier = Modifier.size(width = 64.dp, height = 34.dp),
                thumbContent = {
                    if (isLightThemeState.value) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_light_mode),
                            contentDescription = "ic_light_mode",
                            modifier = Modifier.size(20.dp),
                            tint = Color.Black
                        )
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_drat_mode),
                            contentDescription = "ic_light_mode",
                            modifier = Modifier.size(20.dp),
                            tint = Color.Black
                        )
                    }
                },
                colors = SwitchDefaults.colors(
                    // Thumb
                    checkedThumbColor = Color.White,
                    uncheckedThumbColor = Color.White,

                    // Track
                    checkedTrackColor = colors.accent,
                    uncheckedTrackColor = colors.accent,

                    // Border
                    checkedBorderColor = Color.Transparent,
                    uncheckedBorderColor = Color.Transparent
                )
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = stringResource(R.string.menu_theme_title),
                color = colors.menuTitle,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        HorizontalLine(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))

        // The 16dp spacer sits inside the animated Column, so the gap below the banner appears and
        // collapses together with it.
        AnimatedVisibility(visible = isUpdateAvailable) {
            Column {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.surfaceSecondary, RoundedCornerShape(14.dp))
                        .border(1.dp, colors.accent, RoundedCornerShape(14.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_update_available),
                        contentDescription = "ic_update_available",
                        modifier = Modifier.size(26.dp),
                        tint = colors.labelSecondary,
                    )
                    // weight(1f) gives this text all leftover row width, so the open action stays
                    // at the row's end. Setting lineHeight to the font size packs wrapped lines
                    // tightly.
                    Text(
                        text = stringResource(R.string.menu_update_available),
                        modifier = Modifier.weight(1f),
                        color = colors.labelSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                        lineHeight = MaterialTheme.typography.bodyMedium.fontSize,
                    )
                    // This is the only control that fires onOpenFWUpdate. The padding widens its
                    // touch area beyond the text.
                    Text(
                        text = stringResource(R.string.all_open),
                        modifier = Modifier
                            .clickable(onClick = onOpenFWUpdate)
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        color = colors.accent,
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // The compact layout accepts a null search and shows it as an empty field.
        MenuSearch(
            value = search.orEmpty(),
            onSearch = onSearch,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // A section header is emitted only when its list is non-empty, so with both lists empty
        // the column has no items. For example, 2 connected and 3 available devices give 1 + 2 + 1
        // + 3 = 7 items.
        LazyColumn(
            modifier = Modifier
                .testTag("Menu List")
        ) {
            if (data.connectedDevices.isNotEmpty()) {
                item {
                    ConnectedDevicesHeader(colors = colors)
                }

                // Rows are addressed by index: count is the list size, and the content-type and
                // item-content factories both take the same list, so all three agree on positions.
                items(
                    count = data.connectedDevices.size,
                    contentType = connectedDeviceContentType(devices = data.connectedDevices),
                    itemContent = connectedDeviceItem(
                        devices = data.connectedDevices,
                        onConnectClick = onConnectClick,
                        onDisconnectClick = onDisconnectClick,
                        onDisconnectLongClick = onDisconnectLongClick,
                        onAutoConnect = onAutoConnect,
                        onOpenRenameDialog = onOpenRenameDialog,
                    )
                )
            }

            if (data.availableDevices.isNotEmpty()) {
                item {
                    AvailableDevicesHeader(colors = colors)
                }

                // The available section is built the same way as the connected one and reuses the
                // same row callbacks.
                items(
                    count = data.availableDevices.size,
                    contentType = availableDeviceContentType(devices = data.availableDevices),
                    itemContent = availableDeviceItem(
                        devices = data.availableDevices,
                        onConnectClick = onConnectClick,
                        onDisconnectClick = onDisconnectClick,
                        onDisconnectLongClick = onDisconnectLongClick,
                        onAutoConnect = onAutoConnect,
                        onOpenRenameDialog = onOpenRenameDialog,
                    )
                )
            }
        }
    }
}

/**
 * Wide-screen variant with the same callbacks and the same sections as the compact layout. It is
 * 440dp wide with 32dp and 40dp padding, has a larger headline and section headers, and takes a
 * non-null search.
 */
@Composable
fun ScanSideMenuExpanded(
    search: String,
    data: DevicesItems,
    isUpdateAvailable: Boolean,
    onConnectClick: (String) -> Unit,
    onDisconnectClick: (String) -> Unit,
    onDisconnectLongClick: (String) -> Unit,
    onAutoConnect: (String, Boolean) -> Unit,
    onOpenRenameDialog: (String, String, String) -> Unit,
    onClose: () -> Unit,
    onSearch: (String) -> Unit,
    onOpenFWUpdate: () -> Unit,
    onThemeChanged: (Boolean) -> Unit,
) {
    val colors = LocalThemeColors.current.value

    val focusManager = LocalFocusManager.current
    // As in the compact layout, a ripple-free tap on the menu background clears focus.
    val interactionSource = remember { MutableInteractionSource() }

    // The clickable is applied before width and fillMaxHeight, but it still covers the full 440dp
    // column including its padding.
    Column(
        modifier = Modifier
            .background(colors.surfacePrimary)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
            ) { focusManager.clearFocus() }
            .width(440.dp)
            .fillMaxHeight()
            .padding(horizontal = 32.dp, vertical = 40.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.menu_batteries),
                color = colors.menuTitle,
                style = MaterialTheme.typography.headlineMedium,
            )
            // A 48dp touch target with 14dp padding leaves a 20dp drawn icon.
            Icon(
                painter = painterResource(R.drawable.ic_close_menu),
                contentDescription = "close menu",
                modifier = Modifier
                    .size(48.dp)
                    .testTag("Close Menu")
                    .clickable(onClick = onClose)
                    .padding(14.dp),
                tint = colors.labelSecondary,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val isLightThemeState = localIsThemeLight.current

            // Same write-then-forward order as the compact theme switch: the local flag flips
            // first, then the view model is told.
            val onThemeSwitch = remember(isLightThemeState, onThemeChanged) {
                { checked: Boolean ->
                    isLightThemeState.value = checked
                    onThemeChanged(isLightThemeState.value)
                }
            }

            Switch(
                checked = isLightThemeState.value,
                onCheckedChange = onThemeSwitch,
                modifier = Modifier.size(width = 64.dp, height = 34.dp),
                thumbContent = {
                    if (isLightThemeState.value) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_light_mode),
                            contentDescription = "ic_light_mode",
                            modifier = Modifier.size(20.dp),
                            tint = Color.Black
                        )
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_drat_mode),
                            contentDescription = "ic_light_mode",
                            modifier = Modifier.size(20.dp),
                            tint = Color.Black
                        )
                    }
                },
                colors = SwitchDefaults.colors(
                    // Thumb
                    checkedThumbColor = Color.White,
                    uncheckedThumbColor = Color.White,

                    // Track
                    checkedTrackColor = colors.accent,
                    uncheckedTrackColor = colors.accent,

                    // Border
                    checkedBorderColor = Color.Transparent,
                    uncheckedBorderColor = Color.Transparent
                )
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = stringResource(R.string.menu_theme_title),
                color = colors.menuTitle,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Together these give 38dp of space below the theme row. Unlike the compact layout, there
        // is no divider here; the divider sits under the search field instead.
        Spacer(modifier = Modifier.height(16.dp))
        Spacer(modifier = Modifier.height(22.dp))

        // The banner is the same as in the compact layout and is shown and hidden with the same
        // animation.
        AnimatedVisibility(visible = isUpdateAvailable) {
            Column {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.surfaceSecondary, RoundedCornerShape(14.dp))
                        .border(1.dp, colors.accent, RoundedCornerShape(14.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_update_available),
                        contentDescription = "ic_update_available",
                        modifier = Modifier.size(26.dp),
                        tint = colors.labelSecondary,
                    )
                    Text(
                        text = stringResource(R.string.menu_update_available),
                        modifier = Modifier.weight(1f),
                        color = colors.labelSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                        lineHeight = MaterialTheme.typography.bodyMedium.fontSize,
                    )
                    Text(
                        text = stringResource(R.string.all_open),
                        modifier = Modifier
                            .clickable(onClick = onOpenFWUpdate)
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        color = colors.accent,
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Search is passed through unchanged because this layout takes a non-null String.
        MenuSearch(
            value = search,
            onSearch = onSearch,
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Separates the search field from the list. The list below starts directly under this line
        // with no extra spacer.
        HorizontalLine(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
        )
        // Section logic matches the compact list; only the header composables differ.
        LazyColumn(
            modifier = Modifier
                .testTag("Menu List")
        ) {
            if (data.connectedDevices.isNotEmpty()) {
                item {
                    ExpandedConnectedDevicesHeader(colors = colors)
                }

                items(
                    count = data.connectedDevices.size,
                    contentType = connectedDeviceContentType(devices = data.connectedDevices),
                    itemContent = connectedDeviceItem(
                        devices = data.connectedDevices,
                        onConnectClick = onConnectClick,
                        onDisconnectClick = onDisconnectClick,
                        onDisconnectLongClick = onDisconnectLongClick,
                        onAutoConnect = onAutoConnect,
                        onOpenRenameDialog = onOpenRenameDialog,
                    )
                )
            }

            if (data.availableDevices.isNotEmpty()) {
                item {
                    ExpandedAvailableDevicesHeader(colors = colors)
                }

                items(
                    count = data.availableDevices.size,
                    contentType = availableDeviceContentType(devices = data.availableDevices),
                    itemContent = availableDeviceItem(
                        devices = data.availableDevices,
                        onConnectClick = onConnectClick,
                        onDisconnectClick = onDisconnectClick,
                        onDisconnectLongClick = onDisconnectLongClick,
                        onAutoConnect = onAutoConnect,
                        onOpenRenameDialog = onOpenRenameDialog,
                    )
                )
            }
        }
    }
}

/**
 * Content type of each row of a section: the same null for every row, so all rows share one type.
 */
internal fun connectedDeviceContentType(devices: List<DeviceItem>): (Int) -> Any? =
    ItemContentTypeAt(NullContentType, devices)

/**
 * Mirrors connectedDeviceContentType with the same two arguments, so available rows get their
 * content type by the same rule as connected rows.
 */
internal fun availableDeviceContentType(devices: List<DeviceItem>): (Int) -> Any? =
    ItemContentTypeAt(NullContentType, devices)
