/*
 * Scan outcome: either a matched ScanResult or the error code of a failed scan.
 */
package com.zenriren.data.ble.scan.state

import android.bluetooth.le.ScanResult

sealed class ScanResultResponse {

    data class Success(val scanResult: ScanResult): ScanResultResponse()

    data class Error(val errorCode: Int): ScanResultResponse()
}
