/*
 * Gson model that pairs a firmware id with its list of version records, both nullable.
 */
package com.zenriren.data.network.model

import com.google.gson.annotations.SerializedName

data class FirmwareInfoModelResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("versions")
    val versions: List<FirmwareVersionInfoResponse>?
)
