/*
 * Renders one battery's firmware-update card in Compose, showing its name, BLE, current and new
 * firmware versions, voltage, remaining capacity, an optional changelog and an Update button.
 * Everything sits in a single column on a rounded gradient background, coloured from
 * LocalThemeColors. shouldUseGermanLanguage checks the context's primary locale to choose the
 * changelog: German gets changeLogDe and any other language gets changeLogEn. The card starts no
 * update itself; the button hands the item's identifiers to onUpdate.
 */
package com.zenriren.feature.ota.info.composition

import android.content.Context
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenriren.R
import com.zenriren.feature.battery_manager.BelyBatteryType
import com.zenriren.feature.ota.info.model.UpdatableBatteryFwInfo
import com.zenriren.presentation.composition.HorizontalLine
import com.zenriren.presentation.theme.LocalThemeColors
import java.util.Locale

@Composable
internal fun OtaInfoScreenFirmwareInfoItem(
    item: UpdatableBatteryFwInfo,
    modifier: Modifier = Modifier,
    onUpdate: (String, String, String, BelyBatteryType) -> Unit,
) {
    val colors = LocalThemeColors.current.value
    // The context is used only for the locale check that picks the changelog language.
    val context = LocalContext.current

    Column(
        modifier = modifier
            .background(
                brush = Brush.verticalGradient(*colors.backgroundGradient),
                shape = RoundedCornerShape(24.dp),
            )
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = item.name,
            style = MaterialTheme.typography.bodyLarge,
            color = colors.labelSecondary,
        )
        OtaInfoScreenVersionSection(
            title = stringResource(R.string.ota_update_current_ble_version_title),
            version = stringResource(R.string.ota_update_v_placeholder, item.bLEVersion ?: ""),
        )
        OtaInfoScreenVersionSection(
            title = stringResource(R.string.ota_update_current_version_title),
            version = stringResource(
                R.string.ota_update_v_placeholder,
                item.currentFWVersion ?: "",
            ),
        )
        OtaInfoScreenVersionSection(
            title = stringResource(R.string.ota_update_new_version_title),
            version = stringResource(R.string.ota_update_v_placeholder, item.newFWVersion),
        )
        Spacer(modifier = Modifier.height(12.dp))
        HorizontalLine(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
            color = colors.separator,
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Voltage and remaining capacity are shown as given, without the version placeholder
        // format.
        OtaInfoScreenVersionSection(
            title = stringResource(R.string.details_voltage),
            version = item.voltage,
        )
        OtaInfoScreenVersionSection(
            title = stringResource(R.string.details_remaining_capacity),
            version = item.remainingCapacity,
        )
        Spacer(modifier = Modifier.height(12.dp))
        HorizontalLine(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
            color = colors.separator,
        )
        val whatNewChangeLog = if (shouldUseGermanLanguage(context)) {
            item.changeLogDe
        } else {
            item.changeLogEn
        }
        // When the chosen changelog is null or blank, its header, text and both spacers are
        // skipped, so the separator is followed directly by the 20dp spacer.
        if (!whatNewChangeLog.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(14.dp))
            Text(
                text = stringResource(R.string.ota_update_what_new),
                style = MaterialTheme.typography.bodyLarge,
                color = colors.labelTertiary,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = whatNewChangeLog,
                style = MaterialTheme.typography.bodyMedium,
                color = colors.labelSecondary,
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) inside the full-width Row stretches the button across the card.
            OtaInfoTextButton(
                title = stringResource(R.string.ota_update_update),
                modifier = Modifier.weight(1f),
                action = {
                    onUpdate(
                        item.macAddress,
                        item.newFWVersion,
                        item.newFWId,
                        item.belyBatteryType,
                    )
                },
            )
        }
    }
}

fun shouldUseGermanLanguage(context: Context): Boolean {
    // On API 24 and above the first entry of the configured locale list is used; older versions
    // read the single deprecated locale.
    val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // API level 24 and above
        context.resources.configuration.locales.get(0)
    } else {
        // API level 23 and below
        @Suppress("DEPRECATION")
        context.resources.configuration.locale
    }
    // Only language codes are compared, so a locale such as de-AT or de-CH has language "de" and
    // also selects the German changelog.
    return currentLocale.language == Locale.GERMAN.language
}
