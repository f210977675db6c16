/*
 * Suspending callback that passes each battery list it receives to BatteryManagerImpl for a
 * firmware check.
 */
package com.zenriren.feature.battery_manager

private class BatteryListFirmwareChecker(
    private val impl: BatteryManagerImpl
) : suspend (List<BatteryData>) -> Unit {
    override suspend fun invoke(list: List<BatteryData>) {
        impl.checkBatteriesFirmware(list)
    }
}
