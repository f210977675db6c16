/*
 * Gson-mapped record of a JSON object's id, version and type; absent keys become null.
 */
package com.zenriren.data.network.model

import com.google.gson.annotations.SerializedName

data class FirmwareVersionOverrideResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("version")
    val version: String?,
    @SerializedName("type")
    val type: String?
)
