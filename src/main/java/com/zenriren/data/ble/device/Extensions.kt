package com.zenriren.data.ble.device

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

// Runs action under the mutex; if it takes longer than timeout, the caller's context is cancelled.
suspend inline fun <T> Mutex.lockWithTimeout(
    scope: CoroutineScope,
    owner: Any? = null,
    timeout: Long,
    action: () -> T
): T {
    lock(owner)
    // The timer starts only after the lock is held, so waiting for the mutex does not count toward
    // timeout.
    val context = coroutineContext
    val timeoutDeferred = scope.async {
        delay(timeout)
        context.cancel(CancellationException("BLE Request timeout"))
    }
    try {
        return action()
    } finally {
        // Runs on every exit, including exceptions and cancellation, so the mutex is always
        // released.
        timeoutDeferred.cancel()
        unlock(owner)
    }
}
