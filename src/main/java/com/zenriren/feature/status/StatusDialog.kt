/*
 * Shows a modal dialog listing each connected battery and its status flags, read from the view
 * model's connected-batteries flow. BatteryStatusDialog draws nothing until that flow yields a
 * non-empty list, then picks the compact or expanded layout from windowsSize. Both layouts scroll
 * to the battery whose address matches the given one, show a fixed header and footer over a
 * scrolling list, and end in an OK button. Each battery entry goes through StatusItemContent,
 * which turns every flag into a string, an icon and colours for StatusItem. Back press, an outside
 * tap and the OK button all call the same onOkClick.
 */
package com.zenriren.feature.status

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenriren.R
import com.zenriren.feature.status.model.BatteryStatus
import com.zenriren.feature.status.widget.StatusItem
import com.zenriren.presentation.theme.AppColors
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.localIsThemeLight
import com.zenriren.presentation.theme.windowsSize

/**
 * Entry point of the dialog: it owns the flow collection and the layout choice. The two layout
 * functions below only draw the list they are given.
 */
@Composable
fun BatteryStatusDialog(
    currentBatteryAddress: String,
    viewModel: StatusViewModel,
    onOkClick: () -> Unit,
) {
    // The initial value is an empty list, so the first composition shows nothing until the flow
    // emits. Collection follows the lifecycle, so updates pause while the owner is below the
    // started state.
    val statuses by viewModel.connectedBatteriesFlow.collectAsStateWithLifecycle(emptyList())

    // An empty list removes the dialog entirely rather than showing an empty one. If the list
    // becomes empty while the dialog is open, it vanishes without calling onOkClick.
    if (statuses.isNotEmpty()) {
        // Keying on the count discards everything inside when a battery is added or removed. The
        // dialog and its remembered list state are rebuilt, so the scroll position resets. A
        // change in flag values with the same count keeps that state.
        key(statuses.size) {
            // The full-size Box puts a backdrop colour behind the dialog in the host layout. The
            // Dialog itself opens in its own window above it.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Color(0x80000000)),
            ) {
                // onDismissRequest routes back press and outside taps to onOkClick, so dismissing
                // and confirming are the same action. With usePlatformDefaultWidth the platform
                // sets the dialog's width.
                Dialog(
                    onDismissRequest = { onOkClick() },
                    properties =
                        DialogProperties(
                            dismissOnBackPress = true,
                            dismissOnClickOutside = true,
                            usePlatformDefaultWidth = true,
                        ),
                ) {
                    // COMPACT and MEDIUM share the compact layout, and only EXPANDED gets the
                    // larger one.
                    when (windowsSize) {
                        WindowSize.COMPACT,
                        WindowSize.MEDIUM,
                        -> {
                            StatusDialogCompact(
                                selectedMacAddress = currentBatteryAddress,
                                items = statuses,
                                onOkClick = onOkClick,
                            )
                        }

                        WindowSize.EXPANDED -> {
                            StatusDialogExpanded(
                                selectedMacAddress = currentBatteryAddress,
                                items = statuses,
                                onOkClick = onOkClick,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds the dialog by layering children in one Box. The list comes first, padded so it sits
 * between the 50dp header and the 74dp footer. Those two are drawn after it, so they stack on top
 * of the list.
 */
@Composable
fun StatusDialogCompact(
    selectedMacAddress: String,
    items: List<StatusItemsModel>,
    onOkClick: () -> Unit,
) {
    val colors = LocalThemeColors.current.value
    // This state lives inside the caller's key block, so it starts fresh whenever the battery
    // count changes.
    val lazyListState = rememberLazyListState()
    // Scroll to the selected battery whenever the number of items changes
    LaunchedEffect(items.size) {
        // The guard skips scrolling on an empty list, where index 0 does not exist.
        if (items.isNotEmpty()) {
            // indexOfFirst gives -1 when no address matches, and that case falls back to the top.
            // With batteries A, B, C and the selected address on B, the list scrolls to index 1.
            val idx = items.indexOfFirst { it.address == selectedMacAddress }
            lazyListState.scrollToItem(if (idx == -1) 0 else idx)
        }
    }
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = colors.surfacePrimary,
                    shape = RoundedCornerShape(36.dp),
                ),
    ) {
        // The top and bottom padding equal the header and footer heights, so the first and last
        // rows are not hidden under the overlays.
        LazyColumn(
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .padding(top = 50.dp, bottom = 74.dp)
                    .background(colors.background),
            state = lazyListState,
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp),
        ) {
            // No item key is given, so rows are identified by their position in the list.
            items(items) { item ->
                StatusItemCompact(
                    item = item,
                    colors = colors,
                )
            }
        }
        // The header uses the outer surface colour and the same 36dp top corners as the outer
        // shape, so it blends with the card edge.
        Box(
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(
                        color = colors.surfacePrimary,
                        shape =
                            RoundedCornerShape(
                                topStart = 36.dp,
                                topEnd = 36.dp,
                            ),
                    ),
        ) {
            Text(
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .offset(y = 1.dp),
                text = stringResource(R.string.status_detailed_status),
                color = colors.labelSecondary,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        // The footer mirrors the header at the bottom, with matching 36dp lower corners, and holds
        // the OK button.
        Box(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(74.dp)
                    .background(
                        color = colors.surfacePrimary,
                        shape =
                            RoundedCornerShape(
                                bottomStart = 36.dp,
                                bottomEnd = 36.dp,
                            ),
                    ),
        ) {
            // Tapping this button calls the same onOkClick used by the Dialog's dismiss request.
            Box(
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .width(100.dp)
                        .height(50.dp)
                        .background(
                            color = colors.surfaceSecondary,
                            shape = RoundedCornerShape(14.dp),
                        ).clickable { onOkClick() },
            ) {
                Text(
                    modifier =
                        Modifier
                            .align(Alignment.Center)
                            .offset(y = 1.dp),
                    text = stringResource(R.string.all_ok),
                    color = colors.labelSecondary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Same structure and scroll behaviour as the compact layout, with larger sizes. The header is
 * 54dp, the footer 80dp, the side padding 20dp and the button 150dp wide, with larger text styles.
 * The list padding is kept equal to the header and footer heights in the same way.
 */
@Composable
fun StatusDialogExpanded(
    selectedMacAddress: String,
    items: List<StatusItemsModel>,
    onOkClick: () -> Unit,
) {
    val colors = LocalThemeColors.current.value
    val lazyListState = rememberLazyListState()
    // Re-runs only when the item count changes, scrolling to the matching address or to index 0,
    // as in the compact layout.
    LaunchedEffect(items.size) {
        if (items.isNotEmpty()) {
            val idx = items.indexOfFirst { it.address == selectedMacAddress }
            lazyListState.scrollToItem(if (idx == -1) 0 else idx)
        }
    }
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = colors.surfacePrimary,
                    shape = RoundedCornerShape(36.dp),
                ),
    ) {
        // The padding of 54dp and 80dp must stay equal to the header and footer heights set below.
        LazyColumn(
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .padding(
                        top = 54.dp,
                        bottom = 80.dp,
                    ).background(colors.background),
            state = lazyListState,
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp),
        ) {
            items(items) { item ->
                StatusItemExpanded(
                    item = item,
                    colors = colors,
                )
            }
        }
        Box(
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(54.dp)
                    .background(
                        color = colors.surfacePrimary,
                        shape =
                            RoundedCornerShape(
                                topStart = 36.dp,
                                topEnd = 36.dp,
                            ),
                    ),
        ) {
            Text(
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .offset(y = 1.dp),
                text = stringResource(R.string.status_detailed_status),
                color = colors.labelSecondary,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        Box(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(80.dp)
                    .background(
                        color = colors.surfacePrimary,
                        shape =
                            RoundedCornerShape(
                                bottomStart = 36.dp,
                                bottomEnd = 36.dp,
                            ),
                    ),
        ) {
            Box(
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .width(150.dp)
                        .height(54.dp)
                        .background(
                            color = colors.surfaceSecondary,
                            shape = RoundedCornerShape(14.dp),
                        ).clickable { onOkClick() },
            ) {
                Text(
                    modifier =
                        Modifier
                            .align(Alignment.Center)
                            .offset(y = 1.dp),
                    text = stringResource(R.string.all_ok),
                    color = colors.labelSecondary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}

/**
 * One battery's entry in the compact dialog: its name, then every status flag with its icon and
 * colour.
 */
@Composable
fun StatusItemCompact(item: StatusItemsModel, colors: AppColors) {
    StatusItemContent(item, colors, MaterialTheme.typography.bodyMedium)
}

/**
 * The expanded entry differs only in the larger name style.
 */
@Composable
fun StatusItemExpanded(item: StatusItemsModel, colors: AppColors) {
    StatusItemContent(item, colors, MaterialTheme.typography.headlineMedium)
}

/**
 * Draws one battery entry: a 20dp gap, the name in the given style, a 16dp gap, then one
 * StatusItem per flag. A battery with no flags shows only its name and the spacing.
 */
@Composable
private fun StatusItemContent(item: StatusItemsModel, colors: AppColors, nameStyle: TextStyle) {
    // Reading the theme flag here swaps the light and dark icons when the theme changes.
    val isLight = localIsThemeLight.current.value
    Spacer(Modifier.height(20.dp))
    Text(text = item.batteryName, color = colors.labelSecondary, style = nameStyle)
    Spacer(Modifier.height(16.dp))
    // Flags are drawn in the order the model lists them.
    item.statuses.forEach { status ->
        // The two FET flags take their text from isActive; every other flag has its own text.
        val statusResId = when (status.status) {
            // For example, a discharging flag with isActive false uses the disabled text, while
            // the flag's own statusResId is ignored for both FET flags.
            BatteryStatus.DISCHARGING_ENABLED_DISABLED -> if (status.isActive)
                R.string.working_DFET_status_enabled else R.string.working_DFET_status_disanabled
            BatteryStatus.CHARGING_ENABLED_DISABLED -> if (status.isActive)
                R.string.working_CFET_status_enabled else R.string.working_CFET_status_disanabled
            else -> status.status.statusResId
        }
        // The light or dark icon is chosen from the theme flag read above. isActive and both of
        // the flag's colours are passed through unchanged, so StatusItem decides which colour
        // applies.
        StatusItem(
            status = stringResource(statusResId),
            iconPainter = painterResource(
                if (isLight) status.status.iconResIdLight else status.status.iconResId
            ),
            isActive = status.isActive,
            activeColor = status.status.activeColor,
            inactiveColor = status.status.inactiveColor,
        )
        // The 4dp gap follows every flag, the last one too, so the entry ends with 4dp plus the
        // final 16dp.
        Spacer(Modifier.height(4.dp))
    }
    Spacer(Modifier.height(16.dp))
}
