/*
 * Reports download progress as integers through both a settable callback and a flow.
 */
package com.zenriren.data.network.callback

import kotlinx.coroutines.flow.Flow

interface DownloadProgressListener {

    var progressCallback: (Int) -> Unit
    val progressFlow: Flow<Int>

    fun emitValue(progress: Int)
}
