/*
 * Pairs a device's MAC address and name with a status string, sorted by name.
 */
package com.zenriren.feature.home.model

import com.zenriren.common.NameComparable

data class BatteryStatusModel(
    val macAddress: String,
    val name: String,
    val status: String,
): NameComparable {
    override val compareName: String
        get() = name
}
