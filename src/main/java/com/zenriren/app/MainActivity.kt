/*
 * Hosts the app's single Compose screen and passes injected navigation, settings and
 * battery-logging objects plus a view model into MainCompose. At creation it turns the saved theme
 * choice into mutable state, derives the app colors from it, and provides both to descendants
 * through composition locals. Flipping that state recolors the whole tree.
 */
package com.zenriren.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.data.repo.settings.SettingsRepository
import com.zenriren.feature.main.MainCompose
import com.zenriren.feature.main.MainViewModel
import com.zenriren.presentation.navigation.NavigationManager
import com.zenriren.presentation.theme.LocalThemeColors
import com.zenriren.presentation.theme.appColors
import com.zenriren.presentation.theme.appTypography
import com.zenriren.presentation.theme.localIsThemeLight
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity @Inject constructor() : Hilt_MainActivity() {

    /**
     * Hilt fills these lateinit fields during super.onCreate, so reading them any earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var navigationManager: NavigationManager
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var batteryLogger: BatteryLogger

    /**
     * The view model is created lazily and scoped to this activity, so it outlives configuration
     * changes.
     */
    private val viewModel: MainViewModel by viewModels()

    /**
     * The whole screen is Compose content, so there is no XML layout or view binding here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The saved choice is read once at start; the menu's switch then writes the state.
            val isThemeLight = remember { mutableStateOf(settingsRepository.isLightTheme() ?: false) }
            // The colors are recomputed only when the flag changes. A null saved setting made the
            // flag false, so dark is the default.
            val themeColors = remember { derivedStateOf { appColors(isThemeLight.value) } }
            CompositionLocalProvider(
                localIsThemeLight provides isThemeLight,
                LocalThemeColors provides themeColors,
            ) {
                val colors = themeColors.value
                // Only background and primary are replaced. Every other role keeps the stock light
                // or dark value.
                val scheme = if (isThemeLight.value) lightColorScheme() else darkColorScheme()
                MaterialTheme(
                    colorScheme = scheme.copy(background = colors.background, primary = colors.accent),
                    typography = appTypography,
                ) {
                    MainCompose(batteryLogger, navigationManager, viewModel)
                }
            }
        }
    }

}
