package com.zenriren.data.network.callback

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Wraps a download's body, counts the bytes as they are read and emits the percent of
 * contentLength to the listener each time it changes. A body of unknown length emits nothing.
 */
class ProgressResponseBody(
    private val responseBody: ResponseBody,
    private val downloadProgressListener: DownloadProgressListener
) : ResponseBody() {

    private val bufferedSource: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            private var totalBytesRead = 0L
            private var lastProgress = -1

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                if (bytesRead != -1L) totalBytesRead += bytesRead
                val length = contentLength()
                if (length > 0) {
                    val progress = (totalBytesRead * 100 / length).toInt()
                    if (progress != lastProgress) {
                        lastProgress = progress
                        downloadProgressListener.emitValue(progress)
                    }
                }
                return bytesRead
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = bufferedSource
}
