package com.zenriren.feature.menu.widget

import androidx.compose.ui.unit.Density
import kotlinx.coroutines.sync.Mutex

/**
 * Press state of one gesture in detectTapGesturesCustom: reset when the finger goes down, then
 * released or cancelled. The mutex stays locked while a press is in progress, so the next reset
 * waits for the previous press to end.
 */
internal class PressGestureScopeCustomImpl(density: Density) : Density by density {
    private val mutex = Mutex()

    fun cancel() {
        if (mutex.isLocked) mutex.unlock()
    }

    fun release() {
        if (mutex.isLocked) mutex.unlock()
    }

    suspend fun reset() {
        mutex.lock()
    }
}
