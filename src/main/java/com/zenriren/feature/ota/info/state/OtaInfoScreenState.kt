/*
 * Holds the two battery firmware lists shown on the OTA info screen, with checks for whether
 * either list has any entries.
 */
package com.zenriren.feature.ota.info.state

import com.zenriren.feature.ota.info.model.RevokedBatteryFwInfo
import com.zenriren.feature.ota.info.model.UpdatableBatteryFwInfo

data class OtaInfoScreenState(
    val itemsToUpdate: List<UpdatableBatteryFwInfo> = listOf(),
    val techSupportItems: List<RevokedBatteryFwInfo> = listOf()
) {
    fun isNotEmpty() = itemsToUpdate.isNotEmpty() || techSupportItems.isNotEmpty()

    fun isEmpty() = itemsToUpdate.isEmpty() && techSupportItems.isEmpty()
}
