/*
 * Gives the four states one update step can be in, as singletons without data.
 */
package com.zenriren.feature.ota.update.state

sealed class OtaUpdateStepState {
    object Idle : OtaUpdateStepState()
    object Error : OtaUpdateStepState()
    object Progress : OtaUpdateStepState()
    object Complete : OtaUpdateStepState()
}
