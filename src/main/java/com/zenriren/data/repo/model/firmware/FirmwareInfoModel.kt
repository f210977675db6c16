/*
 * Groups firmware version entries under an optional id; the versions list itself is non-null.
 */
package com.zenriren.data.repo.model.firmware

data class FirmwareInfoModel(
    val id: String?,
    val versions: List<FirmwareVersionInfo>
)
