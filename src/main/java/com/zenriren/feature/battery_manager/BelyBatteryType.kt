/*
 * Pairs each battery type with the lowercase identifier string held in type.
 */
package com.zenriren.feature.battery_manager

enum class BelyBatteryType(
    val type: String
) {
    NMEA_2000("nmea2000"),
    VICTRON("victron")
}
