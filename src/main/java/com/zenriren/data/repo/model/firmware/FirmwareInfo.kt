/*
 * Pairs the list of battery entries with the list of firmware entries; neither list may be null.
 */
package com.zenriren.data.repo.model.firmware

data class FirmwareInfo(
    val batteries: List<BatteryInfo>,
    val firmwares: List<FirmwareInfoModel>
)
