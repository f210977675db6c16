/*
 * Shared battery identity and installed versions; only the three version fields may be null.
 */
package com.zenriren.feature.ota.info.model

abstract class BatteryFWInfoBaseModel(
    val macAddress: String,
    val name: String,
    val originalName: String,
    val currentFWVersion: String?,
    val currentBootVersion: String?,
    val bLEVersion: String?
)
