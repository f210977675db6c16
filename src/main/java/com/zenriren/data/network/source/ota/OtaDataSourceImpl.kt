/*
 * Implements the firmware source on top of ApiService, logging each failure and then rethrowing
 * it. A download sends progress through the shared DownloadProgressListener: it sets the caller's
 * callback before the request and sets a no-op once the body has been read.
 */
package com.zenriren.data.network.source.ota

import com.zenriren.data.network.callback.DownloadProgressListener
import com.zenriren.data.network.model.FirmwareInfoResponse
import com.zenriren.data.network.model.FirmwareInfoUpdateTimeResponse
import com.zenriren.data.network.service.ApiService
import com.zenriren.data.network.source.base.BaseNetworkSource

class OtaDataSourceImpl(
    private val apiService: ApiService,
    private val downloadProgressListener: DownloadProgressListener
) : OtaDataSource, BaseNetworkSource() {

    override suspend fun downloadFirmware(
        firmwarePath: String,
        progressCallback: (Int) -> Unit
    ): ByteArray {
        return try {
            // Set before the request starts, so progress from this transfer reaches the caller's
            // callback.
            downloadProgressListener.progressCallback = progressCallback
            val response = apiService.downloadFirmware(firmwarePath)
            // Reads the whole body into memory; use closes the stream even when reading throws.
            val bytes = response.byteStream().use { it.readBytes() }
            // Runs only after the bytes are read.
            downloadProgressListener.progressCallback = {}

            bytes
        } catch (e: Exception) {
            // Logs the trace, then rethrows, so callers still get the original exception.
            e.printStackTrace()
            throw e
        }
    }

    override suspend fun getFirmwareUpdateTime(): FirmwareInfoUpdateTimeResponse {
        return try {
            apiService.getFirmwareUpdateTime()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    override suspend fun getFirmwaresInfo(): FirmwareInfoResponse {
        return try {
            apiService.getFirmwaresInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
