package com.zenriren.feature.ota.update.service

import com.zenriren.feature.battery_manager.BatteryData
import kotlin.jvm.internal.Ref

/**
 * Diagnostic log – enterSleepModeAndReconnect.
 *
 * @property battery Battery model to serialize into the log.
 */
internal class EnterSleepBatteryValue(
    private val battery: Ref.ObjectRef<BatteryData?>,
) : () -> String {
    /**
     * Reads the holder's element on invoke and logs its toString, or "null".
     */
    override fun invoke(): String =
        "enterSleepModeAndReconnect battery=${battery.element}"
}
