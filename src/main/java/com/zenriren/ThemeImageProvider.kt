/*
 * Maps each themed image to a drawable resource id: every getter reads the light-theme flag from
 * the composition local and returns the light variant when it is true, otherwise the default
 * variant. The getters are @Composable, so they can only be read from composable code, and each
 * call reflects the flag's value at that moment.
 */
package com.zenriren

import androidx.compose.runtime.Composable
import com.zenriren.presentation.theme.localIsThemeLight

/**
 * All pairs follow the same rule, so a new image needs both a light and a default drawable.
 */
object ThemeImageProvider {
    val appLogoResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.app_logo_light else R.drawable.app_logo

    val imgSplashBgResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.img_splash_bg_light else R.drawable.img_splash_bg

    val icBluetoothResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.ic_bluetooth_light else R.drawable.ic_bluetooth

    val icLocationResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.ic_location_light else R.drawable.ic_location

    /**
     * The five signal icons, levels 0 to 4, are separate properties, and the caller picks the
     * level.
     */
    val icRssi0ResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.ic_rssi_0_light else R.drawable.ic_rssi_0

    val icRssi1ResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.ic_rssi_1_light else R.drawable.ic_rssi_1

    val icRssi2ResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.ic_rssi_2_light else R.drawable.ic_rssi_2

    val icRssi3ResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.ic_rssi_3_light else R.drawable.ic_rssi_3

    val icRssi4ResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.ic_rssi_4_light else R.drawable.ic_rssi_4

    val icUpdateFwPopupResId: Int
        @Composable get() = if (localIsThemeLight.current.value) R.drawable.ic_update_fw_popup_light else R.drawable.ic_update_fw_popup
}
