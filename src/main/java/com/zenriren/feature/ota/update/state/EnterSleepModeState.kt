/*
 * Lists the states of entering sleep mode as four singleton objects that carry no data.
 */
package com.zenriren.feature.ota.update.state

sealed class EnterSleepModeState {
    object Idle : EnterSleepModeState()
    object Entering : EnterSleepModeState()
    object Failed : EnterSleepModeState()
    object Success : EnterSleepModeState()
}
