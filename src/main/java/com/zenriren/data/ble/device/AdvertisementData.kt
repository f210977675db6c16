/*
 * Mutable holder for a scanned device's name, address, signal level and signal percent.
 */
package com.zenriren.data.ble.device

data class AdvertisementData constructor(var name: String, var macAddress: String, var rssi: Int, var rssiPercent: Int)
