/*
 * Adds the new firmware's id and version, two optional change logs, the battery type, and capacity
 * and voltage held as strings; the trailing six arguments pass unchanged to the base model.
 */
package com.zenriren.feature.ota.info.model

import com.zenriren.feature.battery_manager.BelyBatteryType

class UpdatableBatteryFwInfo(
    val newFWId: String,
    val newFWVersion: String,
    val changeLogEn: String?,
    val changeLogDe: String?,
    val belyBatteryType: BelyBatteryType,
    val remainingCapacity: String,
    val voltage: String,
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
