package com.zenriren.data.network.callback

import kotlinx.coroutines.flow.MutableSharedFlow

class DownloadProgressListenerImpl : DownloadProgressListener {

    /**
     * No replay is configured, so a collector that subscribes late never sees earlier values.
     */
    override val progressFlow = MutableSharedFlow<Int>()
    override var progressCallback: (Int) -> Unit = {}

    override fun emitValue(progress: Int) {
        // tryEmit never suspends, and its result is ignored, so a value it cannot deliver is
        // dropped.
        progressFlow.tryEmit(progress)
        progressCallback(progress)
    }
}
