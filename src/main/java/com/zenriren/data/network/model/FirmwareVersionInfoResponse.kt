/*
 * Gson-mapped record of a JSON object's name, English and German descriptions, file and type;
 * absent keys leave fields null.
 */
package com.zenriren.data.network.model

import com.google.gson.annotations.SerializedName

data class FirmwareVersionInfoResponse(
    @SerializedName("name")
    val name: String?,
    @SerializedName("description_en")
    val descriptionEn: String?,
    @SerializedName("description_de")
    val descriptionDe: String?,
    @SerializedName("file")
    val file: String?,
    @SerializedName("type")
    val type: String?
)
