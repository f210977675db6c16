/*
 * Forwards each scan call to the injected BLEScanDataSource and shares its flow and scanning flag
 * unchanged. The repository adds one thing: the start call's Boolean becomes RepoResult.Success,
 * or RepoResult.Error(-1) when the data source throws.
 */
package com.zenriren.data.repo.scan

import android.bluetooth.le.ScanSettings
import com.zenriren.data.ble.scan.BLEScanDataSource
import com.zenriren.data.ble.scan.state.BLEScanFilter
import com.zenriren.data.ble.scan.state.ScanResultResponse
import com.zenriren.data.repo.BaseRepository
import com.zenriren.data.repo.RepoResult
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class BLEScanRepositoryImpl @Inject constructor(private val bleScanDataSource: BLEScanDataSource) :
    BaseRepository(), BLEScanRepository {
    /**
     * This is the data source's own flow, so collectors here see exactly what it emits.
     */
    override val scanResultFlow: Flow<ScanResultResponse?> = bleScanDataSource.scanResultFlow


    override fun isScanning(): Boolean = bleScanDataSource.isScanning
    override suspend fun startScan(
            scanSettings: ScanSettings,
            scanFilter: List<BLEScanFilter>?
    ): RepoResult<Boolean> {
        try {
            val result = bleScanDataSource.startScanning(
                    scanSettings = scanSettings,
                    scanFilter = scanFilter
            )
            return RepoResult.Success(data = result)
        } catch (e: Exception) {
            // Any Exception from the data source is only printed, and control falls through to the
            // error return.
            e.printStackTrace()
        }
        // Reached only after startScanning threw, because the success path returns inside the try.
        return RepoResult.Error(-1)
    }

    override suspend fun cancelScanning() {
        bleScanDataSource.cancelScanning()
    }


}
