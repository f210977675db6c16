package com.zenriren.presentation.theme

import androidx.compose.ui.graphics.Color

/**
 * Every theme color must be supplied, as none has a default. backgroundGradient is an Array, so
 * the generated equals and hashCode compare it by reference: two palettes with equal stops differ
 * unless they share one array.
 */
data class AppColors(

    /**
     * Base colors
     */
    val accent: Color,

    // Background/Surface/Labels
    val background: Color,

    val surfacePrimary: Color,

    val surfaceSecondary: Color,

    val labelPrimary: Color,

    val labelSecondary: Color,

    val labelTertiary: Color,

    val separator: Color,

    /**
     * Gradient stops as (offset, color) pairs
     */
    val backgroundGradient: Array<Pair<Float, Color>>,

    /**
     * Connection button
     */
    val connectButton: Color,

    /**
     * Connection button
     */
    val connectingButton: Color,

    /**
     * Connection button
     */
    val disconnectButton: Color,

    /**
     * Connection button content
     */
    val onConnectButton: Color,

    /**
     * Connection button content
     */
    val onConnectingButton: Color,

    /**
     * Connection button content
     */
    val onDisconnectButton: Color,

    /**
     * Menu Dialog
     *
     * Title
     */
    val menuTitle: Color,

    /**
     * Menu Dialog
     *
     * Device name
     */
    val menuName: Color,

    /**
     * Menu Dialog
     *
     * Change name icon
     */
    val menuChangeNameIcon: Color,

    /**
     * Menu Dialog
     *
     * MAC address
     */
    val menuMacAddress: Color,

    /**
     * Switch
     *
     * Thumb active
     */
    val switchThumbActive: Color,

    /**
     * Switch
     *
     * Thumb inactive
     */
    val switchThumbInactive: Color,

    /**
     * Switch
     *
     * Track active
     */
    val switchTrackActive: Color,

    /**
     * Switch
     *
     * Track inactive
     */
    val switchTrackInactive: Color,

    /**
     * Search field
     *
     * Background
     */
    val searchFieldBackground: Color,

    /**
     * Search field
     *
     * Border
     */
    val searchFieldBorder: Color,

    /**
     * Status
     */
    val error: Color,
    val warning: Color,
)
