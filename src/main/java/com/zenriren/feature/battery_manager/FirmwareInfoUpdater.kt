/*
 * Suspending callback that stores each firmware info it receives in BatteryManagerImpl, replacing
 * the previous value.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.data.repo.model.firmware.FirmwareInfo

private class FirmwareInfoUpdater(
    private val impl: BatteryManagerImpl
) : suspend (FirmwareInfo) -> Unit {
    override suspend fun invoke(info: FirmwareInfo) {
        impl.firmwareInfo = info
    }
}
