/*
 * Gson model for one battery entry, which nests firmware records. The two current-firmware fields
 * and the two revoked lists all reuse BatteryFirmwareInfoResponse, alongside a list of string
 * battery ids and a list of overrides.
 */
package com.zenriren.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON arrives as null rather than as an
 * empty list.
 */
data class BatteryInfoResponse(
    @SerializedName("model")
    val model: String?,
    @SerializedName("from")
    val from: String?,
    @SerializedName("till")
    val till: String?,
    @SerializedName("actualVictronFirmware")
    val actualVictronFirmware: BatteryFirmwareInfoResponse?,
    @SerializedName("actualNmea2000Firmware")
    val actualNmea2000Firmware: BatteryFirmwareInfoResponse?,
    @SerializedName("revokedVictronFirmwares")
    val revokedVictronFirmwares: List<BatteryFirmwareInfoResponse>?,
    @SerializedName("revokedNmea2000Firmwares")
    val revokedNmea2000Firmwares: List<BatteryFirmwareInfoResponse>?,
    @SerializedName("nmeaBatteriesIds")
    val nmeaBatteriesIds: List<String>?,
    @SerializedName("firmwareOverrides")
    val firmwareOverrides: List<FirmwareOverrideResponse>?
)
