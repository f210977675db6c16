package com.zenriren.data.network.callback

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class DownloadProgressListenerImpl : DownloadProgressListener {

    /**
     * No replay is configured, so a collector that subscribes late never sees earlier values. The
     * one-slot buffer keeps the newest value, so tryEmit always succeeds and a slow collector
     * still gets the latest percent.
     */
    override val progressFlow = MutableSharedFlow<Int>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override var progressCallback: (Int) -> Unit = {}

    override fun emitValue(progress: Int) {
        progressFlow.tryEmit(progress)
        progressCallback(progress)
    }
}
