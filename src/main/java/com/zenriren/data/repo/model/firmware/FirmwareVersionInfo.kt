/*
 * Describes one firmware version by name, two descriptions, file and type, each of which may be
 * null.
 */
package com.zenriren.data.repo.model.firmware

data class FirmwareVersionInfo(
    val name: String?,
    val descriptionEn: String?,
    val descriptionDe: String?,
    val file: String?,
    val type: String?
)
