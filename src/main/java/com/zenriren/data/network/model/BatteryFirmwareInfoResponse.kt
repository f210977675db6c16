/*
 * Gson model of one firmware entry; every field is nullable, so a JSON key that is absent stays
 * null.
 */
package com.zenriren.data.network.model

import com.google.gson.annotations.SerializedName

data class BatteryFirmwareInfoResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("version")
    val version: String?,
    @SerializedName("reason")
    val reason: String?
)
