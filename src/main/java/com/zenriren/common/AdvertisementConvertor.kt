package com.zenriren.common

import android.bluetooth.le.ScanResult

import com.zenriren.data.ble.device.AdvertisementData

import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

object AdvertisementConvertor {
    fun ScanResult.toAd(): AdvertisementData {
        val rssiRange = convertRssiToAppRange(rssi)
        val rssiPercent = convertRssiToPercent(rssi)
        return AdvertisementData(
            try {
                // Reading the name may throw; a thrown error and a null name both yield an empty
                // string.
                device.name
            } catch (e: Exception) {
                ""
            } ?: "",
            device.address,
            rssiRange,
            rssiPercent
        )
    }

    private const val MIN_RSSI: Int = -100
    private const val BEST_RSSI: Int = -60
    private const val RSSI_RANGE: Int = (BEST_RSSI - MIN_RSSI)
    private const val RSSI_LEVEL_COUNT: Int = 5

    // Clamps the RSSI to [MIN_RSSI, BEST_RSSI] and scales it to 0..RSSI_LEVEL_COUNT.
    fun convertRssiToAppRange(rssi: Int): Int {
        val rssiCrop = max(MIN_RSSI, min(BEST_RSSI, rssi))
        // This equals rssiCrop - MIN_RSSI, so 0..40; for example, -80 gives 20.
        val rssiVal = (rssiCrop - BEST_RSSI + RSSI_RANGE).toDouble()
        // round rounds halves to even: -80 gives 20/40*5 = 2.5, which becomes 2.
        return round((rssiVal / RSSI_RANGE) * RSSI_LEVEL_COUNT).toInt()
    }

    // Clamps the RSSI to [MIN_RSSI, BEST_RSSI] and scales it to 0..100.
    fun convertRssiToPercent(rssi: Int): Int {
        val rssiCrop = max(MIN_RSSI, min(BEST_RSSI, rssi))
        val rssiVal = (rssiCrop - BEST_RSSI + RSSI_RANGE).toDouble()
        // For example, -80 gives 20/40*100 = 50; -100 or lower gives 0.
        return round((rssiVal / RSSI_RANGE) * 100).toInt()
    }
}
