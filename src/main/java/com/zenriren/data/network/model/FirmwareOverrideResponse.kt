/*
 * Gson model linking a firmware version override to the battery ids it covers, which are given as
 * integers.
 */
package com.zenriren.data.network.model

import com.google.gson.annotations.SerializedName

data class FirmwareOverrideResponse(
    @SerializedName("firmwareVersion")
    val firmwareVersion: FirmwareVersionOverrideResponse?,
    @SerializedName("batteryIds")
    val batteryIds: List<Int>?
)
