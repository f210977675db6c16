/*
 * Names a firmware by id, version and type for FirmwareOverride; each field may be null.
 */
package com.zenriren.data.repo.model.firmware

data class FirmwareVersionOverride(
    val id: String?,
    val version: String?,
    val type: String?
)
