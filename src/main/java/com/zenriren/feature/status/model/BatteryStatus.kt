/*
 * Defines the fixed set of battery working states, each pairing a string resource with a dark and
 * a light icon drawable. Two composable properties pick colours from the current theme.
 * activeColor puts the charging, discharging and switch states in accent, the voltage, current and
 * short-circuit protection states in error, and the temperature states in warning. inactiveColor
 * gives one shared colour for every state. Both getters read LocalThemeColors, so they can only be
 * called during composition.
 */
package com.zenriren.feature.status.model

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zenriren.R
import com.zenriren.presentation.theme.LocalThemeColors

/**
 * iconResId and iconResIdLight are the dark and light variants of one icon. Several states reuse
 * the same pair, so an icon alone does not identify a state.
 */
enum class BatteryStatus(
    val statusResId: Int,
    @DrawableRes val iconResId: Int,
    @DrawableRes val iconResIdLight: Int,
) {
    CHARGING(
        R.string.working_charging,
        R.drawable.status_charging_dark,
        R.drawable.status_charging_light,
    ),
    DISCHARGING(
        R.string.working_discharging,
        R.drawable.status_discharging_half_dark,
        R.drawable.status_discharging_half_light
    ),
    OVER_VOLTAGE_PROTECTION(
        R.string.working_over_voltage_protection,
        R.drawable.status_discharging_full_dark,
        R.drawable.status_discharging_full_light,
    ),
    UNDER_VOLTAGE_PROTECTION(
        R.string.working_under_voltage_protection,
        R.drawable.status_under_voltage_dark,
        R.drawable.status_under_voltage_light
    ),
    CHARGING_OVER_CURRENT_PROTECTION(
        R.string.working_charging_overcurrent_protection,
        R.drawable.status_overcurrent_dark,
        R.drawable.status_overcurrent_light,
    ),
    SHORT_CIRCUIT_PROTECTION(
        R.string.working_shortcircuit_protection,
        R.drawable.status_short_circuit_protection_off_dark,
        R.drawable.status_short_circuit_protection_off_light,
    ),
    /**
     * The ONE and TWO variants share the overcurrent icons with CHARGING_OVER_CURRENT_PROTECTION
     * and differ only in their string resource.
     */
    DISCHARGING_OVER_CURRENT_PROTECTION_ONE(
        R.string.working_discharging_overcurrent_protection_one,
        R.drawable.status_overcurrent_dark,
        R.drawable.status_overcurrent_light,
    ),
    DISCHARGING_OVER_CURRENT_PROTECTION_TWO(
        R.string.working_discharging_overcurrent_protection_two,
        R.drawable.status_overcurrent_dark,
        R.drawable.status_overcurrent_light,
    ),
    CHARGING_HIGH_TEMPERATURE(
        R.string.working_charging_high_temperature,
        R.drawable.status_high_temperature_warning_dark,
        R.drawable.status_high_temperature_warning_light,
    ),
    CHARGING_LOW_TEMPERATURE(
        R.string.working_charging_low_temperature,
        R.drawable.status_low_temperature_warning_dark,
        R.drawable.status_low_temperature_warning_light,
    ),
    DISCHARGING_HIGH_TEMPERATURE(
        R.string.working_discharging_high_temperature,
        R.drawable.status_high_temperature_warning_dark,
        R.drawable.status_high_temperature_warning_light,
    ),
    DISCHARGING_LOW_TEMPERATURE(
        R.string.working_discharging_low_temperature,
        R.drawable.status_low_temperature_warning_dark,
        R.drawable.status_low_temperature_warning_light,
    ),
    /**
     * Both ENABLED_DISABLED states use the same icon pair and are told apart by their strings.
     */
    DISCHARGING_ENABLED_DISABLED(
        R.string.working_DFET_status,
        R.drawable.status_charging_enabled_dark,
        R.drawable.status_charging_enabled_light,
    ),
    CHARGING_ENABLED_DISABLED(
        R.string.working_CFET_status,
        R.drawable.status_charging_enabled_dark,
        R.drawable.status_charging_enabled_light,
    ),
    MAIN_SWITCH_DISCHARGING(
        R.string.working_DFET_switch,
        R.drawable.status_short_circuit_protection_on_dark,
        R.drawable.status_short_circuit_protection_on_light,
    ),
    MAIN_SWITCH_CHARGING(
        R.string.working_CFET_switch,
        R.drawable.status_short_circuit_protection_on_dark,
        R.drawable.status_short_circuit_protection_on_light,
    );

    val activeColor: Color
        @Composable
        get() = LocalThemeColors.current.value.let {
            // The when has no else branch, so a new enum entry will not compile until it is given
            // a colour here. For example, SHORT_CIRCUIT_PROTECTION resolves to the theme's error
            // colour and CHARGING_LOW_TEMPERATURE to warning.
            when (this) {
                CHARGING -> it.accent
                DISCHARGING -> it.accent
                OVER_VOLTAGE_PROTECTION -> it.error
                UNDER_VOLTAGE_PROTECTION -> it.error
                CHARGING_OVER_CURRENT_PROTECTION -> it.error
                SHORT_CIRCUIT_PROTECTION -> it.error
                DISCHARGING_OVER_CURRENT_PROTECTION_ONE -> it.error
                DISCHARGING_OVER_CURRENT_PROTECTION_TWO -> it.error
                CHARGING_HIGH_TEMPERATURE -> it.warning
                CHARGING_LOW_TEMPERATURE -> it.warning
                DISCHARGING_HIGH_TEMPERATURE -> it.warning
                DISCHARGING_LOW_TEMPERATURE -> it.warning
                DISCHARGING_ENABLED_DISABLED -> it.accent
                CHARGING_ENABLED_DISABLED -> it.accent
                MAIN_SWITCH_DISCHARGING -> it.accent
                MAIN_SWITCH_CHARGING -> it.accent
            }
        }

    /**
     * This colour does not depend on the state: every entry returns the same labelTertiary colour.
     */
    val inactiveColor: Color
        @Composable
        get() = LocalThemeColors.current.value.labelTertiary
}
