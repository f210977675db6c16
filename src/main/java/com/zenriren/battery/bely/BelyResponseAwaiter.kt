/*
 * Lets a caller suspend until the wrapped deferred receives a response reader; await throws if it
 * fails or is cancelled.
 */
package com.zenriren.battery.bely

import com.zenriren.battery.reader.BelyBytesReader
import kotlinx.coroutines.CompletableDeferred

class BelyResponseAwaiter(
    private val deferred: CompletableDeferred<BelyBytesReader>
) {
    suspend fun await(): BelyBytesReader {
        return deferred.await()
    }
}
