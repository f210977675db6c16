/*
 * Shows the firmware-update popup: a list of batteries with newer firmware, a confirmation step,
 * and optional tech-support contacts. The view-model overload collects the screen state and wraps
 * a stateless overload in a dialog. The stateless overload turns a row's update request into a
 * pending confirmation. Only after the user confirms does it hand the data back through
 * onNavigateToUpdate. The caller decides what navigation means, so the stateless overload can run
 * in previews with plain lambdas.
 */
package com.zenriren.feature.ota.info

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenriren.R
import com.zenriren.feature.battery_manager.BelyBatteryType
import com.zenriren.feature.ota.info.composition.OtaInfoScreenFirmwareInfoItem
import com.zenriren.feature.ota.info.composition.OtaInfoScreenHeader
import com.zenriren.feature.ota.info.composition.OtaInfoScreenTechSupportItem
import com.zenriren.feature.ota.info.model.UpdatableBatteryFwInfo
import com.zenriren.feature.ota.info.popup.ConfirmFirmwareUpdateDialog
import com.zenriren.feature.ota.info.popup.ConfirmFirmwareUpdateDialogData
import com.zenriren.feature.ota.info.state.OtaInfoScreenState
import com.zenriren.feature.ota.info.util.OtaInfoUtil
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.isTablet

/**
 * Connects the view model to the stateless popup below, so that overload never touches the view
 * model directly.
 */
@Composable
fun UpdateFirmwarePopup(viewModel: OtaInfoViewModel) {
    // Collection pauses while the lifecycle is below STARTED, and each new emission recomposes the
    // popup with the latest battery list.
    val state = viewModel.batteriesToUpdateDataFlow.collectAsStateWithLifecycle()

    // Back press and outside taps cannot dismiss it, and onDismissRequest does nothing, so the
    // popup closes only through the back handler or the header's close button.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = isTablet()
        )
    ) {
        // With dismissOnBackPress off, the back press reaches this handler, which closes the popup
        // through the view model.
        BackHandler {
            viewModel.close()
        }
        // Unpacks the confirmed dialog data into the separate arguments that navigateToUpdate
        // takes.
        UpdateFirmwarePopup(
            screenState = state.value,
            onNavigateToUpdate = { data ->
                viewModel.navigateToUpdate(
                    data.macAddress,
                    data.firmwareVersion,
                    data.firmwareId,
                    data.belyBatteryType
                )
            },
            onClose = viewModel::close
        )
    }
}

@Composable
fun UpdateFirmwarePopup(
    screenState: OtaInfoScreenState,
    onNavigateToUpdate: (ConfirmFirmwareUpdateDialogData) -> Unit,
    onClose: () -> Unit
) {
    val theme = LocalThemeColors.current.value
    val context = LocalContext.current
    // Holds the firmware update waiting for confirmation; null means the confirmation dialog is
    // hidden, and remember keeps the choice across recompositions.
    val fwUpdateDialogState = remember { mutableStateOf<ConfirmFirmwareUpdateDialogData?>(null) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = theme.background,
                shape = RoundedCornerShape(20.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LazyColumn(
            contentPadding = PaddingValues(
                start = 20.dp,
                top = 30.dp,
                end = 20.dp,
                bottom = 30.dp
            ),
            verticalArrangement = Arrangement.spacedBy(22.dp)
        ) {
            // The header is always the first list entry, whatever the state contains.
            item {
                OtaInfoScreenHeader(onClose = {
                    onClose?.invoke()
                })
            }
            // With a null key, rows are identified by position, so reordering itemsToUpdate reuses
            // row state by index.
            items(
                items = screenState.itemsToUpdate,
                key = null
            ) { data ->
                OtaInfoScreenFirmwareInfoItem(
                    item = data,
                    onUpdate = { macAddress, newFw, fwId, type ->
                        fwUpdateDialogState.value = ConfirmFirmwareUpdateDialogData(
                            macAddress,
                            newFw,
                            fwId,
                            type
                        )
                    }
                )
            }
            // The tech-support section is left out entirely when the state has no entries for it.
            if (screenState.techSupportItems.isNotEmpty()) {
                item {
                    OtaInfoScreenTechSupportItem(
                        items = screenState.techSupportItems,
                        call = {
                            with(OtaInfoUtil) {
                                // with(OtaInfoUtil) brings its Context extensions into scope, and
                                // the phone number comes from string resources.
                                context.makeCall(context.getString(R.string.tech_support_number))
                            }
                        },
                        email = {
                            with(OtaInfoUtil) {
                                context.openEmailApp(context.getString(R.string.tech_support_email))
                            }
                        }
                    )
                }
            }
        }

    }

    // Declared outside the Column so the dialog overlays the list. Dismissing it clears the
    // pending request, and confirming forwards the same data unchanged.
    fwUpdateDialogState.value?.let { data ->
        ConfirmFirmwareUpdateDialog(
            data = data,
            onDismissRequest = {
                fwUpdateDialogState.value = null
            },
            onConfirm = {
                onNavigateToUpdate.invoke(it)
            }
        )
    }
}

@Preview
@Composable
fun UpdateFirmwarePopupPreview() {
    // One sample battery and an empty tech-support list, so the preview shows the header and one
    // row but no support section.
    UpdateFirmwarePopup(
        screenState = OtaInfoScreenState(
            listOf(
                UpdatableBatteryFwInfo(
                    "2.1.14",
                    "3.1.5",
                    "Some new",
                    "",
                    BelyBatteryType.VICTRON,
                    "150",
                    "30",
                    "AS:DF:SW:ER:FG:RT",
                    "SX-150P",
                    "SX-150P",
                    "3.2.5",
                    "11.55",
                    "1233442"
                )
            ),
            emptyList()
        ),
        onNavigateToUpdate = {

        },
        onClose = {

        }
    )
}
