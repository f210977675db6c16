/*
 * Contract for BLE scanning: a flow of scan responses, a running check, a suspending start that
 * reports its Boolean outcome as a RepoResult, and a cancel.
 */
package com.zenriren.data.repo.scan

import android.bluetooth.le.ScanSettings
import com.zenriren.data.ble.scan.state.BLEScanFilter
import com.zenriren.data.ble.scan.state.ScanResultResponse
import com.zenriren.data.repo.RepoResult
import kotlinx.coroutines.flow.Flow

interface BLEScanRepository {
    val scanResultFlow: Flow<ScanResultResponse?>
    fun isScanning(): Boolean

    /**
     * With no arguments, the scan uses low-latency mode and no filters.
     */
    suspend fun startScan(
            scanSettings: ScanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build(),
            scanFilter: List<BLEScanFilter>? = null
    ): RepoResult<Boolean>

    suspend fun cancelScanning()
}
