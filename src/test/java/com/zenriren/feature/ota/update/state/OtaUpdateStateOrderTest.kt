/*
 * Checks the Comparable ordering of OtaUpdateState and OtaUpdateStep that the screen uses to mark
 * each step. Sorting a reversed list must give the update order back, and states or steps of the
 * same step compare equal whatever their progress.
 */
package com.zenriren.feature.ota.update.state

import org.junit.Assert.assertEquals
import org.junit.Test

/** The OTA screen marks each step row Idle/Progress/Complete/Error from this ordering. */
class OtaUpdateStateOrderTest {

    @Test
    fun statesAndStepsSortInUpdateOrderWhateverTheirProgress() {
        val states = listOf(
            OtaUpdateState.Idle,
            OtaUpdateState.Checking.GettingAddress(10),
            OtaUpdateState.Download(100),
            OtaUpdateState.Updating(0),
            OtaUpdateState.Reconnecting(50),
            OtaUpdateState.Success("1.5"),
            OtaUpdateState.Error("failed", OtaUpdateStep.Download),
        )
        // sorted() is stable, so this holds only if every listed state has its own rank.
        assertEquals(states, states.reversed().sorted())
        // The reset and address states share a rank although their progress is 0 and 100.
        assertEquals(0, OtaUpdateState.Checking.ResetToRestart(0).compareTo(OtaUpdateState.Checking.GettingAddress(100)))
        assertEquals(0, OtaUpdateState.Download(0).compareTo(OtaUpdateState.Download(100)))

        val steps = listOf(
            OtaUpdateStep.Checking.EnterSleepMode,
            OtaUpdateStep.Download,
            OtaUpdateStep.Send,
            OtaUpdateStep.WaitOnUpdate,
        )
        assertEquals(steps, steps.reversed().sorted())
        // The reset step and the address step compare as the same place in the order.
        assertEquals(0, OtaUpdateStep.Checking.ResetToRestartBms.compareTo(OtaUpdateStep.Checking.GettingAddress))
    }
}
