/*
 * Runs an action on the main thread after a delay unless it is cancelled first; cancel sets a flag
 * that makes every later perform, whether posted or called directly, skip the action.
 */
package com.zenriren

import android.os.Handler
import android.os.Looper

/**
 * Object, which can be used to schedule an action with cancel.
 */
class WorkItem(private val action: Runnable) {
    private val handler = Handler(Looper.getMainLooper())
    private val performAction = { perform() }
    private var cancelled = false

    fun perform() {
        if (!cancelled) {
            action.run()
        }
    }

    fun cancel() {
        handler.removeCallbacks {
            performAction()
        }
        cancelled = true
    }

    fun postDelayed(delayMillis: Long) {
        handler.postDelayed(performAction, delayMillis)
    }
}
