/*
 * Names the stages of an update run, for example to record where an error happened. compareTo
 * ranks them by the constructor value alone.
 */
package com.zenriren.feature.ota.update.state

// Steps are ordered by their position in the update flow.
sealed class OtaUpdateStep(private val ordinal: Int) : Comparable<OtaUpdateStep> {
    override fun compareTo(other: OtaUpdateStep): Int = ordinal.compareTo(other.ordinal)

    /**
     * All three checking steps share rank 0, so they compare as equal.
     */
    sealed class Checking : OtaUpdateStep(0) {
        object ResetToRestartBms : Checking()
        object EnterSleepMode : Checking()
        object GettingAddress : Checking()
    }

    object Download : OtaUpdateStep(1)
    object Send : OtaUpdateStep(2)
    object WaitOnUpdate : OtaUpdateStep(3)
}
