/*
 * Shows a modal dialog for editing a display name, picking a compact or an expanded layout from
 * the current window size class. Both layouts keep the edited text in saveable local state seeded
 * from name, and show originalName in the title and in the placeholder. Cancel and back-press
 * dismissal both call onCancel. The Save button's click handler is built from onSave, address, the
 * edited-text state and originalName. The two layouts differ in text styles, button height, button
 * spacing, and whether the field fills the dialog width.
 */
package com.zenriren.feature.menu.scope.rename

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zenriren.R
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.windowsSize

/**
 * Routes to a layout by window size: COMPACT and MEDIUM share the compact layout. Any other value
 * of windowsSize falls into the empty else branch, so nothing is shown and neither callback can
 * fire.
 */
@Composable
fun RenameDialog(
    name: String,
    originalName: String,
    address: String,
    onCancel: () -> Unit,
    onSave: (address: String, name: String) -> Unit
) {
    when (windowsSize) {
        WindowSize.COMPACT,
        WindowSize.MEDIUM -> RenameDialogCompact(name, originalName, address, onCancel, onSave)
        WindowSize.EXPANDED -> RenameDialogExpanded(name, originalName, address, onCancel, onSave)
        else -> {}
    }
}

@Composable
fun RenameDialogCompact(
    name: String,
    originalName: String,
    address: String,
    onCancel: () -> Unit,
    onSave: (address: String, name: String) -> Unit
) {
    val colors = LocalThemeColors.current.value
    // rememberSaveable reads name only when the state is first created, so a later change to name
    // does not overwrite what the user typed. The typed text also survives configuration changes
    // such as rotation.
    val tempName = rememberSaveable { mutableStateOf(name) }

    // Back press calls onCancel, but taps outside the dialog do not dismiss it, so the user must
    // press Cancel, Save or back to leave.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .background(color = colors.surfacePrimary, shape = RoundedCornerShape(20.dp))
                .padding(20.dp)
        ) {
            // originalName is inserted into the formatted title, so the name being replaced stays
            // visible while the field is edited.
            Text(
                text = stringResource(R.string.menu_battery_name_for, originalName),
                color = colors.labelSecondary,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(20.dp))

            val textStyle =
                MaterialTheme.typography.bodyMedium.copy(color = colors.labelSecondary)
            val shape = RoundedCornerShape(14.dp)
            // The selection handle uses the label color and the highlight uses the separator
            // color, so selected text matches the theme rather than the Material defaults.
            val customTextSelectionColors = TextSelectionColors(
                handleColor = colors.labelSecondary,
                backgroundColor = colors.separator
            )
            // All indicator colors are transparent, which hides the Material underline; the
            // outline comes from the border modifier instead. Focused and unfocused colors are
            // equal, so the field does not change color when it gains focus.
            val colorsTextField = TextFieldDefaults.colors(
                focusedTextColor = colors.labelSecondary,
                unfocusedTextColor = colors.labelSecondary,
                focusedContainerColor = colors.searchFieldBackground,
                unfocusedContainerColor = colors.searchFieldBackground,
                cursorColor = colors.labelSecondary,
                selectionColors = customTextSelectionColors,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            )

            // Each edit is written into tempName, which recomposes the field with the new value.
            // Nothing reaches the caller until Save is pressed. singleLine stops Enter from adding
            // line breaks. The border uses the same 14dp corners as the field shape, so the
            // outline follows the rounded container.
            TextField(
                value = tempName.value,
                onValueChange = { tempName.value = it },
                placeholder = { Text(stringResource(R.string.menu_battery_custom_name_hint, originalName), color = colors.labelTertiary) },
                singleLine = true,
                textStyle = textStyle,
                shape = shape,
                colors = colorsTextField,
                modifier = Modifier.fillMaxWidth().border(1.dp, colors.searchFieldBorder, RoundedCornerShape(14.dp))
            )

            Spacer(Modifier.height(20.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons take weight 1f, so they split the width left after the 10dp spacer
                // evenly. For example, a 300dp row gives each button 145dp.
                Box(
                    modifier = Modifier
                        .height(50.dp)
                        .weight(1f)
                        .background(colors.connectingButton, RoundedCornerShape(20.dp))
                        .clickable { onCancel() }
                ) {
                    Text(
                        text = stringResource(R.string.all_cancel),
                        modifier = Modifier.align(Alignment.Center),
                        fontWeight = FontWeight.SemiBold,
                        color = colors.onConnectingButton,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                // The click handler is passed the tempName state holder itself, not a snapshot of
                // its string, together with address, onSave and originalName.
                Box(
                    modifier = Modifier
                        .height(50.dp)
                        .weight(1f)
                        .background(colors.accent, RoundedCornerShape(20.dp))
                        .clickable(onClick = RenameDialogCompactSave(onSave, address, tempName, originalName))
                ) {
                    Text(
                        text = stringResource(R.string.all_save),
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}

/**
 * Same structure and behavior as the compact layout, with larger type (headlineMedium title,
 * titleMedium button labels), 54dp buttons and a 20dp gap between them.
 */
@Composable
fun RenameDialogExpanded(
    name: String,
    originalName: String,
    address: String,
    onCancel: () -> Unit,
    onSave: (address: String, name: String) -> Unit
) {
    val colors = LocalThemeColors.current.value
    // Seeded from name only on first composition and kept across configuration changes, as in the
    // compact layout.
    val tempName = rememberSaveable { mutableStateOf(name) }

    // Only back press or the Cancel button dismisses; taps outside are ignored.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .background(color = colors.surfacePrimary, shape = RoundedCornerShape(20.dp))
                .padding(20.dp)
        ) {
            Text(
                text = stringResource(R.string.menu_battery_name_for, originalName),
                color = colors.labelSecondary,
                style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(20.dp))

            val textStyle =
                MaterialTheme.typography.bodyMedium.copy(color = colors.labelSecondary)
            val shape = RoundedCornerShape(14.dp)
            val customTextSelectionColors = TextSelectionColors(
                handleColor = colors.labelSecondary,
                backgroundColor = colors.separator
            )
            // Transparent indicators remove the underline, leaving the border as the only outline.
            val colorsTextField = TextFieldDefaults.colors(
                focusedTextColor = colors.labelSecondary,
                unfocusedTextColor = colors.labelSecondary,
                focusedContainerColor = colors.searchFieldBackground,
                unfocusedContainerColor = colors.searchFieldBackground,
                cursorColor = colors.labelSecondary,
                selectionColors = customTextSelectionColors,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            )

            // Unlike the compact layout, the field has no fillMaxWidth. It keeps the TextField
            // default width, and the parent Column centers it horizontally.
            TextField(
                value = tempName.value,
                onValueChange = { tempName.value = it },
                placeholder = { Text(stringResource(R.string.menu_battery_custom_name_hint, originalName), color = colors.labelTertiary) },
                singleLine = true,
                textStyle = textStyle,
                shape = shape,
                colors = colorsTextField,
                modifier = Modifier.border(1.dp, colors.searchFieldBorder, RoundedCornerShape(14.dp))
            )

            Spacer(Modifier.height(20.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // With a 20dp spacer, the two weighted buttons each get half of the remaining
                // width. For example, a 400dp row gives each button 190dp.
                Box(
                    modifier = Modifier
                        .height(54.dp)
                        .weight(1f)
                        .background(colors.connectingButton, RoundedCornerShape(20.dp))
                        .clickable { onCancel() }
                ) {
                    Text(
                        text = stringResource(R.string.all_cancel),
                        modifier = Modifier.align(Alignment.Center),
                        fontWeight = FontWeight.SemiBold,
                        color = colors.onConnectingButton,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                Spacer(modifier = Modifier.width(20.dp))
                // The click handler is built from the same arguments as in the compact layout,
                // including the tempName state holder.
                Box(
                    modifier = Modifier
                        .height(54.dp)
                        .weight(1f)
                        .background(colors.accent, RoundedCornerShape(20.dp))
                        .clickable(onClick = RenameDialogExpandedSave(onSave, address, tempName, originalName))
                ) {
                    Text(
                        text = stringResource(R.string.all_save),
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }
    }
}
