/*
 * Holds one firmware's id, version and reason, each of which may be null.
 */
package com.zenriren.data.repo.model.firmware

data class BatteryFirmwareInfo(
    val id: String?, val version: String?, val reason: String?
)
