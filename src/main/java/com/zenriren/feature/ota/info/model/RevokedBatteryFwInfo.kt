/*
 * Adds an optional issue text to the shared battery fields, passing every other constructor
 * argument unchanged to the base model.
 */
package com.zenriren.feature.ota.info.model

class RevokedBatteryFwInfo(
    val issue: String?,
    macAddress: String,
    name: String,
    originalName: String,
    currentFWVersion: String?,
    currentBootVersion: String?,
    bLEVersion: String?
) : BatteryFWInfoBaseModel(
    macAddress = macAddress,
    name = name,
    originalName = originalName,
    currentFWVersion = currentFWVersion,
    currentBootVersion = currentBootVersion,
    bLEVersion = bLEVersion
)
