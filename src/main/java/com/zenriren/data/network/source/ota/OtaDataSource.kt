/*
 * Declares the suspending firmware operations: download a firmware file as bytes while reporting
 * integer progress, and fetch firmware info and its update time.
 */
package com.zenriren.data.network.source.ota

import com.zenriren.data.network.model.FirmwareInfoResponse
import com.zenriren.data.network.model.FirmwareInfoUpdateTimeResponse

interface OtaDataSource {
    suspend fun downloadFirmware(firmwarePath: String, progressCallback: (Int) -> Unit): ByteArray
    suspend fun getFirmwareUpdateTime(): FirmwareInfoUpdateTimeResponse
    suspend fun getFirmwaresInfo(): FirmwareInfoResponse
}
