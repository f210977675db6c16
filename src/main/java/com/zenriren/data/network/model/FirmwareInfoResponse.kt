/*
 * Top-level Gson model holding the battery entry list and the firmware entry list, both nullable.
 */
package com.zenriren.data.network.model

import com.google.gson.annotations.SerializedName

data class FirmwareInfoResponse(
    @SerializedName("batteries")
    val batteries: List<BatteryInfoResponse>?,
    @SerializedName("firmwares")
    val firmwares: List<FirmwareInfoModelResponse>?
)
