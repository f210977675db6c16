/*
 * Runs Android BLE scans and turns callback events into a stream of responses. Starting and
 * cancelling share one callback object, so stopScan can release whatever scan startScan
 * registered. startScanning holds a mutex, so concurrent starts run one after another. Single
 * results are emitted only when the device name or the scan record name contains a known battery
 * name. Scan failures are emitted as errors and clear isScanning.
 */
package com.zenriren.data.ble.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.ParcelUuid
import com.zenriren.common.BatteriesUtils
import com.zenriren.data.ble.scan.state.BLEScanFilter
import com.zenriren.data.ble.scan.state.ScanResultResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class BLEScanDataSourceImpl(
    private val bluetoothAdapter: BluetoothAdapter?
) : BLEScanDataSource {

    /**
     * Read on each access because the adapter returns a null scanner while Bluetooth is off, so a
     * scanner can appear or vanish between calls.
     */
    private val scanner: BluetoothLeScanner?
        get() = bluetoothAdapter?.bluetoothLeScanner

    private val mutex = Mutex()

    override var isScanning = false
        private set

    /**
     * Replays the latest response to new collectors and buffers one more; tryEmit drops a value
     * instead of suspending when the buffer is full.
     */
    private val _scanResultFlow = MutableSharedFlow<ScanResultResponse>(1, 1)
    override val scanResultFlow: Flow<ScanResultResponse> = _scanResultFlow

    override suspend fun startScanning(
        scanSettings: ScanSettings,
        scanFilter: List<BLEScanFilter>?
    ): Boolean = mutex.withLock {
        // Stops any scan already registered with this callback before starting again.
        cancel()
        // With no adapter or no scanner, this returns false and isScanning stays false.
        if (scanner == null) return false
        val filters = prepareFilters(scanFilter)
        scanner?.startScan(filters, scanSettings, callback)
        isScanning = true
        return true
    }

    override suspend fun cancelScanning() {
        cancel()
    }

    private val callback: ScanCallback = object : ScanCallback() {

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val deviceName = result.device.name
            if (filterByName(deviceName) || filterByName(result.scanRecord?.deviceName)) {
                _scanResultFlow.tryEmit(ScanResultResponse.Success(result))
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            // Batch results are emitted as delivered, without the name check.
            for (result in results) {
                _scanResultFlow.tryEmit(ScanResultResponse.Success(result))
            }
        }

        override fun onScanFailed(errorCode: Int) {
            isScanning = false
            _scanResultFlow.tryEmit(ScanResultResponse.Error(errorCode))
        }

        /**
         * Checks whether the name contains any of the known battery names, ignoring case.
         */
        private fun filterByName(name: String?): Boolean {
            // For example, if the known names held "cell", then "XCELL-7" would match because the
            // comparison ignores case.
            name ?: return false
            BatteriesUtils.batteriesNames.forEach { availableName ->
                if (name.contains(availableName, true)) {
                    return true
                }
            }

            return false
        }
    }


    private fun prepareFilters(scanFilter: List<BLEScanFilter>?): List<ScanFilter> {
        // A null filter list becomes an empty list, which startScan treats as no filtering.
        return scanFilter?.map { rawFilter ->
            ScanFilter.Builder().apply {
                when (rawFilter) {
                    is BLEScanFilter.ManufacturerData -> {
                        setManufacturerData(rawFilter.id, rawFilter.data, rawFilter.dataMask)
                    }
                    is BLEScanFilter.Service -> {
                        setServiceUuid(ParcelUuid(rawFilter.uuid)).build()
                    }
                    is BLEScanFilter.DeviceName -> {
                        setDeviceName(rawFilter.deviceName).build()
                    }
                }
            }.build()
        } ?: emptyList()
    }

    private fun cancel() {
        scanner?.stopScan(callback)
        isScanning = false
    }
}
