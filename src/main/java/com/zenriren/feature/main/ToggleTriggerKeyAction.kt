/*
 * Replaces the trigger key with a new random UUID, then calls the toggle callback.
 */
package com.zenriren.feature.main

import androidx.compose.runtime.MutableState

internal class ToggleTriggerKeyAction(
    private val onToggleMenu: () -> Unit,
    private val triggerKey: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // A new value on each call makes every toggle a state change, even repeated ones.
        triggerKey.value = java.util.UUID.randomUUID().toString()
        onToggleMenu()
    }
}
