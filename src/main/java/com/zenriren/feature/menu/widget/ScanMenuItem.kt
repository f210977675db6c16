/*
 * Renders one device entry in a scan menu as a Compose column: name with a rename icon, MAC
 * address with firmware, boot and battery details, an auto-connect switch with signal strength, a
 * connect button and a divider line. ScanMenuItem reads the current windowsSize and hands every
 * callback unchanged to either the compact or the expanded layout. The two layouts lay out the
 * same rows and fields and differ in spacing, text styles and icon sizes. Neither keeps state of
 * its own; all shown values come from the DeviceItem, and every user action is passed up through
 * the callbacks.
 */
package com.zenriren.feature.menu.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.presentation.composition.HorizontalLine
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.WindowSize
import com.zenriren.presentation.theme.windowsSize

/**
 * Dispatches on the window size class only; it adds no layout of its own, so a change shared by
 * both sizes must be made in both ScanMenuItemCompact and ScanMenuItemExpanded.
 */
@Composable
fun ScanMenuItem(
    item: DeviceItem,
    onConnectClick: () -> Unit,
    onDisconnectClick: () -> Unit,
    onDisconnectLongClick: () -> Unit,
    onAutoConnect: (Boolean) -> Unit,
    onOpenRenameDialog: (
        macAddress: String,
        deviceName: String,
        originalName: String
    ) -> Unit,
) {
    when (windowsSize) {
        // COMPACT and MEDIUM share one branch, so medium-width windows get the compact layout.
        WindowSize.COMPACT,
        WindowSize.MEDIUM,
            -> {
            ScanMenuItemCompact(
                item = item,
                onConnectClick = onConnectClick,
                onDisconnectClick = onDisconnectClick,
                onDisconnectLongClick = onDisconnectLongClick,
                onAutoConnect = onAutoConnect,
                onOpenRenameDialog = onOpenRenameDialog
            )
        }

        // Only EXPANDED windows get the larger layout with headline-sized name text and bigger
        // spacing.
        WindowSize.EXPANDED,
            -> {
            ScanMenuItemExpanded(
                item = item,
                onConnectClick = onConnectClick,
                onDisconnectClick = onDisconnectClick,
                onDisconnectLongClick = onDisconnectLongClick,
                onAutoConnect = onAutoConnect,
                onOpenRenameDialog = onOpenRenameDialog
            )
        }
    }
}

/**
 * Stacks four rows (name, address and versions, auto-connect and signal, connect button), then a
 * divider line closing off the entry.
 */
@Composable
fun ScanMenuItemCompact(
    item: DeviceItem,
    onConnectClick: () -> Unit,
    onDisconnectClick: () -> Unit,
    onDisconnectLongClick: () -> Unit,
    onAutoConnect: (Boolean) -> Unit,
    onOpenRenameDialog: (
        macAddress: String,
        deviceName: String,
        originalName: String
    ) -> Unit,
) {
    // LocalThemeColors.current holds a value that is read through theme.value for each color
    // below.
    val theme = LocalThemeColors.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // weight(1f) lets the name take all width left after the 40dp icon, and maxLines = 1
            // with Ellipsis cuts a long name instead of pushing the icon out of the row.
            Text(
                modifier = Modifier.weight(1f),
                text = item.name,
                color = theme.value.menuName,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
            // clickable comes before padding, so the whole 40dp box takes taps while the glyph is
            // drawn in the inner 40 - 2*8 = 24dp.
            Icon(
                painter = painterResource(id = R.drawable.ic_edit_name),
                contentDescription = "edit name icon",
                modifier = Modifier
                    .size(40.dp)
                    .clickable {
                        // Arguments are positional and must stay in the order macAddress,
                        // deviceName, originalName; the shown name goes in as deviceName, next to
                        // originalName.
                        onOpenRenameDialog(
                            item.macAddress,
                            item.name,
                            item.originalName
                        )
                    }
                    .padding(8.dp),
                tint = theme.value.menuChangeNameIcon
            )
        }
        Spacer(modifier = Modifier.height(2.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The MAC address is not weighted, so it keeps its full width and the version column
            // gets what space remains.
            Text(
                text = item.macAddress,
                color = theme.value.menuMacAddress,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
            // This weighted spacer takes the free width and pushes the version column to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The firmware text appears only when fw is non-null, with its value put into
                    // the placeholder string; if both versions are null this row is empty.
                    item.fw?.let {
                        Text(
                            text = stringResource(R.string.ota_update_v_placeholder, it),
                            color = theme.value.menuMacAddress,
                            fontWeight = FontWeight.Normal,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    // The boot version sits right after the firmware text in the same row, with no
                    // spacer between them.
                    item.bLEVersionOnlyNumber?.let {
                        Text(
                            text = stringResource(R.string.ota_update_boot_v_placeholder, it),
                            color = theme.value.menuMacAddress,
                            fontWeight = FontWeight.Normal,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }

                // The battery type goes on its own line under the versions; lineHeight set equal
                // to fontSize removes the style's extra line spacing so this line sits close to
                // the row above.
                item.belyBatteryType?.let { config ->
                    Text(
                        text = config.type,
                        color = theme.value.menuMacAddress,
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.bodySmall.copy(
                            lineHeight = MaterialTheme.typography.bodySmall.fontSize
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(2.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The switch shows item.isAutoConnect and does not change by itself: a tap only hands
            // the new value to onAutoConnect, and the switch moves once a DeviceItem with the
            // updated flag is passed in.
            Switch(
                checked = item.isAutoConnect,
                onCheckedChange = onAutoConnect,
                thumbContent = {},
                colors = SwitchDefaults.colors(
                    checkedThumbColor = theme.value.switchThumbActive,
                    checkedTrackColor = theme.value.switchTrackActive,
                    checkedBorderColor = Color.Transparent, // Removing the border
                    uncheckedThumbColor = theme.value.switchThumbInactive,
                    uncheckedTrackColor = theme.value.switchTrackInactive,
                    uncheckedBorderColor = Color.Transparent // Removing the border
                )
            )
            Spacer(modifier = Modifier.width(14.dp))
            Text(
                text = stringResource(R.string.menu_auto_connect),
                color = theme.value.menuName,
                style = MaterialTheme.typography.bodyMedium
            )
            // Pushes the signal percentage and icon to the right end, so the switch and its label
            // stay at the left.
            Spacer(modifier = Modifier.weight(1f))
            // The percentage text uses rssiPercent while the icon below is given rssi, so the two
            // can come from different values of the item.
            Text(
                text = "${item.rssiPercent}%",
                color = theme.value.menuName,
                style = MaterialTheme.typography.bodyMedium
            )
            // With size 48dp and padding 8dp, the signal icon is drawn in a 48 - 2*8 = 32dp area.
            RssiIcon(
                modifier = Modifier
                    .size(48.dp)
                    .padding(8.dp),
                signalStrength = item.rssi
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // onCancelClick gets the same handler as onDisconnectClick, so both Stop and Disconnect
        // call onDisconnectClick.
        ConnectButton(
            state = item.connectState,
            onConnectClick = onConnectClick,
            onDisconnectClick = onDisconnectClick,
            onDisconnectLongClick = onDisconnectLongClick,
            onCancelClick = onDisconnectClick
        )
        // Space between the connect button and the divider that ends this entry.
        Spacer(modifier = Modifier.height(16.dp))

        // A 1dp full-width line under each entry separates it from the next one in the list.
        HorizontalLine(Modifier.fillMaxWidth().height(1.dp))
    }
}

/**
 * Same structure and callbacks as the compact layout, with larger type styles (headlineSmall name,
 * titleLarge address, titleMedium labels) and wider gaps for expanded windows.
 */
@Composable
fun ScanMenuItemExpanded(
    item: DeviceItem,
    onConnectClick: () -> Unit,
    onDisconnectClick: () -> Unit,
    onDisconnectLongClick: () -> Unit,
    onAutoConnect: (Boolean) -> Unit,
    onOpenRenameDialog: (
        macAddress: String,
        deviceName: String,
        originalName: String
    ) -> Unit,
) {
    val theme = LocalThemeColors.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = item.name,
                color = theme.value.menuName,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.headlineSmall
            )
            // The tap area is 48dp with 10dp padding, so the glyph gets 48 - 2*10 = 28dp, larger
            // than the compact 24dp.
            Icon(
                painter = painterResource(id = R.drawable.ic_edit_name),
                contentDescription = "edit name icon",
                modifier = Modifier
                    .size(48.dp)
                    .clickable {
                        onOpenRenameDialog(
                            item.macAddress,
                            item.name,
                            item.originalName
                        )
                    }
                    .padding(10.dp),
                tint = theme.value.menuChangeNameIcon
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The address uses titleLarge here in place of the compact bodyMedium, still SemiBold
            // so it stands out from the version texts.
            Text(
                text = item.macAddress,
                color = theme.value.menuMacAddress,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(modifier = Modifier.weight(1f))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Unlike the compact layout, the version and battery texts here set no color,
                    // so they use the default Text color from the surrounding theme and not
                    // menuMacAddress.
                    item.fw?.let {
                        Text(
                            text = stringResource(R.string.ota_update_v_placeholder, it),
                            fontWeight = FontWeight.Normal,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    item.bLEVersionOnlyNumber?.let {
                        Text(
                            text = stringResource(R.string.ota_update_boot_v_placeholder, it),
                            fontWeight = FontWeight.Normal,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }

                item.belyBatteryType?.let { config ->
                    Text(
                        text = config.type,
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.bodySmall.copy(
                            lineHeight = MaterialTheme.typography.bodySmall.fontSize
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(4.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The switch setup is the same as in the compact layout; both copies must be kept in
            // step when colors or behavior change.
            Switch(
                checked = item.isAutoConnect,
                onCheckedChange = onAutoConnect,
                thumbContent = {},
                colors = SwitchDefaults.colors(
                    checkedThumbColor = theme.value.switchThumbActive,
                    checkedTrackColor = theme.value.switchTrackActive,
                    checkedBorderColor = Color.Transparent, // Removing the border
                    uncheckedThumbColor = theme.value.switchThumbInactive,
                    uncheckedTrackColor = theme.value.switchTrackInactive,
                    uncheckedBorderColor = Color.Transparent // Removing the border
                )
            )
            Spacer(modifier = Modifier.width(14.dp))
            Text(
                text = stringResource(R.string.menu_auto_connect),
                color = theme.value.menuName,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.weight(1f))
            // The percentage shares the titleMedium style with the auto-connect label so both
            // texts in the row line up in size.
            Text(
                text = "${item.rssiPercent}%",
                color = theme.value.menuName,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.titleMedium
            )
            RssiIcon(
                modifier = Modifier
                    .size(48.dp)
                    .padding(8.dp),
                signalStrength = item.rssi
            )
        }
        // The gaps around the connect button here are 16dp above and 22dp below, compared with
        // 12dp and 16dp in the compact layout.
        Spacer(modifier = Modifier.height(16.dp))
        // As in the compact layout, onCancelClick and onDisconnectClick both call onDisconnectClick.
        ConnectButton(
            state = item.connectState,
            onConnectClick = onConnectClick,
            onDisconnectClick = onDisconnectClick,
            onDisconnectLongClick = onDisconnectLongClick,
            onCancelClick = onDisconnectClick
        )
        Spacer(modifier = Modifier.height(22.dp))
        HorizontalLine(Modifier.fillMaxWidth().height(1.dp))
    }
}
