/*
 * Models the state of an update run as a sealed hierarchy whose compareTo uses only the rank
 * passed to the constructor, so callers can test how far a run has got; for example Download(90) <
 * Updating(0) because 2 < 3.
 */
package com.zenriren.feature.ota.update.state

// States are ordered by their position in the update flow.
sealed class OtaUpdateState(private val ordinal: Int) : Comparable<OtaUpdateState> {
    override fun compareTo(other: OtaUpdateState): Int = ordinal.compareTo(other.ordinal)

    object Idle : OtaUpdateState(0)
    /**
     * The three checking sub-states share rank 1, so compareTo returns 0 between any two of them
     * whatever their progress.
     */
    sealed class Checking : OtaUpdateState(1) {
        data class EnterSleepMode(val progress: Int) : Checking()
        data class ResetToRestart(val progress: Int) : Checking()
        data class GettingAddress(val progress: Int) : Checking()
    }
    data class Download(val progress: Int) : OtaUpdateState(2)
    data class Updating(val progress: Int) : OtaUpdateState(3)
    data class Reconnecting(val progress: Int) : OtaUpdateState(4)

    data class Success(val fwVersion: String?) : OtaUpdateState(5)


    /**
     * Error keeps the step that failed and ranks 6, so it compares greater than every other state,
     * Success included.
     */
    data class Error(val errorMessage: String, val step: OtaUpdateStep) :
        OtaUpdateState(6)
}
