/*
 * Declares a suspending callback that receives one BaseBattery.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

interface OnBatteryStateUpdated {
    suspend fun onBatteryUpdated(battery: BaseBattery)
}
