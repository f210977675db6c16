/*
 * Suspending callback that receives a battery whose state was updated.
 */
package com.zenriren.feature.manager

import com.zenriren.battery.base.BaseBattery

interface OnBatteryStateUpdated {
    suspend fun onBatteryUpdated(battery: BaseBattery)
}
