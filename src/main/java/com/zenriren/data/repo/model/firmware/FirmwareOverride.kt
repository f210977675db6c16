/*
 * Pairs an optional version override with an optional list of integer battery ids.
 */
package com.zenriren.data.repo.model.firmware

data class FirmwareOverride(
    val firmwareVersion: FirmwareVersionOverride?,
    val batteryIds: List<Int>?
)
