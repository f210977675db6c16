/*
 * Gson model that reads the JSON key last_update into a nullable time string.
 */
package com.zenriren.data.network.model

import com.google.gson.annotations.SerializedName

data class FirmwareInfoUpdateTimeResponse(
    @SerializedName("last_update")
    val time: String?
)
