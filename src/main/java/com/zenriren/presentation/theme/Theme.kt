/*
 * Holds the app's theme values: two AppColors palettes picked by appColors from a light flag,
 * Poppins typography laid over the Material 3 defaults, and composable helpers that classify the
 * screen from LocalConfiguration. When nothing provides them, both locals default to a dark
 * palette and a false flag. Because the locals are static, swapping the provided State recomposes
 * the whole subtree, while changing the value inside it reaches only its readers.
 */
package com.zenriren.presentation.theme

import android.content.res.Configuration
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zenriren.R

/**
 * Theme state shared by the whole composition. MainActivity provides both locals: the flag from
 * SettingsRepository.isLightTheme(), and the palette derived from the flag.
 */
val localIsThemeLight = staticCompositionLocalOf<MutableState<Boolean>> { mutableStateOf(false) }

/**
 * The default lambda runs only on a read with no provider. By then darkColors, declared further
 * down, is set; a direct reference here would read it before it is initialised.
 */
val LocalThemeColors = staticCompositionLocalOf<State<AppColors>> { mutableStateOf(darkColors) }

// Palette of the other version's screens.
val richBlack = Color(0xFF0B0F0E)
val white = Color(0xFFFFFFFF)
val nickel = Color(0xFF72757A)
val charlestonGreen = Color(0xFF22282A)
val caribbeanGreen = Color(0xFF00C896)

/** Gradient stops, spread into Brush.verticalGradient. */
val backgroundBrush = arrayOf(0f to Color(0xFF1B2224), 1f to richBlack)

/**
 * Top-level vals here are initialised in the order written, so the colours and backgroundBrush it
 * uses must stay above it.
 */
val darkColors = AppColors(
    accent = caribbeanGreen,
    background = richBlack,
    surfacePrimary = charlestonGreen,
    surfaceSecondary = Color(0xFF2E3537),
    labelPrimary = white,
    labelSecondary = Color(0xFFB4B8BC),
    labelTertiary = nickel,
    separator = Color(0xFF3A4244),
    backgroundGradient = backgroundBrush,
    connectButton = caribbeanGreen,
    connectingButton = Color(0xFFE0A526),
    disconnectButton = Color(0xFFD9463B),
    onConnectButton = richBlack,
    onConnectingButton = richBlack,
    onDisconnectButton = white,
    menuTitle = white,
    menuName = white,
    menuChangeNameIcon = caribbeanGreen,
    menuMacAddress = Color(0xFFB4B8BC),
    switchThumbActive = white,
    switchThumbInactive = nickel,
    switchTrackActive = caribbeanGreen,
    switchTrackInactive = charlestonGreen,
    searchFieldBackground = charlestonGreen,
    searchFieldBorder = Color(0xFF3A4244),
    error = Color(0xFFFF5A4E),
    warning = Color(0xFFFFB020),
)

/**
 * Its gradient is written inline, so editing backgroundBrush changes only the dark palette.
 */
val lightColors = AppColors(
    accent = Color(0xFF00956F),
    background = Color(0xFFF4F6F6),
    surfacePrimary = white,
    surfaceSecondary = Color(0xFFE6EAEA),
    labelPrimary = Color(0xFF111517),
    labelSecondary = Color(0xFF4A5054),
    labelTertiary = Color(0xFF7A8084),
    separator = Color(0xFFD3D8D9),
    backgroundGradient = arrayOf(0f to white, 1f to Color(0xFFE6EAEA)),
    connectButton = Color(0xFF00956F),
    connectingButton = Color(0xFFC78A00),
    disconnectButton = Color(0xFFC62828),
    onConnectButton = white,
    onConnectingButton = white,
    onDisconnectButton = white,
    menuTitle = Color(0xFF111517),
    menuName = Color(0xFF111517),
    menuChangeNameIcon = Color(0xFF00956F),
    menuMacAddress = Color(0xFF4A5054),
    switchThumbActive = white,
    switchThumbInactive = Color(0xFF7A8084),
    switchTrackActive = Color(0xFF00956F),
    switchTrackInactive = Color(0xFFD3D8D9),
    searchFieldBackground = white,
    searchFieldBorder = Color(0xFFD3D8D9),
    error = Color(0xFFC62828),
    warning = Color(0xFFB26A00),
)

fun appColors(isLight: Boolean): AppColors = if (isLight) lightColors else darkColors

/**
 * A weight that is not listed, such as Thin or Black, is drawn with the nearest listed face.
 */
val poppins = FontFamily(
    Font(R.font.poppins_regular, FontWeight.Normal),
    Font(R.font.poppins_medium, FontWeight.Medium),
    Font(R.font.poppins_semibold, FontWeight.SemiBold),
    Font(R.font.poppins_bold, FontWeight.Bold),
    Font(R.font.poppins_light, FontWeight.Light),
)

val appTypography = Typography().run {
    // Copied styles keep Material's default size and spacing and change only the family and, for
    // three styles, the weight. labelSmall is instead a new style with just the family and 11 sp.
    // Styles not passed, such as titleSmall or displayLarge, stay on the default font.
    Typography(
        headlineMedium = headlineMedium.copy(fontFamily = poppins),
        titleLarge = titleLarge.copy(fontFamily = poppins, fontWeight = FontWeight.SemiBold),
        titleMedium = titleMedium.copy(fontFamily = poppins, fontWeight = FontWeight.Medium),
        bodyLarge = bodyLarge.copy(fontFamily = poppins),
        bodyMedium = bodyMedium.copy(fontFamily = poppins),
        bodySmall = bodySmall.copy(fontFamily = poppins),
        labelLarge = labelLarge.copy(fontFamily = poppins, fontWeight = FontWeight.Medium),
        labelMedium = labelMedium.copy(fontFamily = poppins),
        labelSmall = TextStyle(fontFamily = poppins, fontSize = 11.sp),
    )
}

enum class WindowSize { COMPACT, MEDIUM, EXPANDED }

/** Width classes of Material's window size classes: below 600 dp, below 840 dp, and wider. */
@Composable
fun getWindowsSize(): WindowSize {
    val width = LocalConfiguration.current.screenWidthDp
    // Uses the current width, not the shorter side: a 400 × 800 dp phone turned to landscape
    // reports 800 and is MEDIUM, while isTablet stays false for it.
    return when {
        width < 600 -> WindowSize.COMPACT
        width < 840 -> WindowSize.MEDIUM
        else -> WindowSize.EXPANDED
    }
}

val windowsSize: WindowSize
    /**
     * The JvmName keeps this getter from taking the JVM name getWindowsSize, which the function
     * above already has with the same parameters.
     */
    @Composable @JvmName("windowsSize") get() = getWindowsSize()

/** A tablet is a device whose shorter side is at least 600 dp. */
@Composable
fun isTablet(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

/**
 * ORIENTATION_UNDEFINED and square also count as portrait.
 */
@Composable
fun isPortrait(): Boolean = LocalConfiguration.current.orientation != Configuration.ORIENTATION_LANDSCAPE
