/*
 * Contract for a Bluetooth LE scanner. Callers start a scan with optional settings and filters,
 * then collect responses from the flow until they cancel. The default settings use low-latency
 * scanning.
 */
package com.zenriren.data.ble.scan

import android.bluetooth.le.ScanSettings
import com.zenriren.data.ble.scan.state.BLEScanFilter
import com.zenriren.data.ble.scan.state.ScanResultResponse
import kotlinx.coroutines.flow.Flow

interface BLEScanDataSource {

    val isScanning: Boolean

    val scanResultFlow: Flow<ScanResultResponse>

    suspend fun startScanning(
        scanSettings: ScanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build(),
        scanFilter: List<BLEScanFilter>? = null
    ): Boolean

    suspend fun cancelScanning()
}
