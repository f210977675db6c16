/*
 * Outcome of a sleep-mode request: Success holds one nullable battery record, and Error holds a
 * list of nullable records.
 */
package com.zenriren.feature.menu.model

import com.zenriren.feature.battery_manager.BatteryData

sealed class EnterSleepModeResult {

    data class Success(
        val value: BatteryData?
    ) : EnterSleepModeResult()

    data class Error(
        val value: List<BatteryData?>
    ) : EnterSleepModeResult()
}
