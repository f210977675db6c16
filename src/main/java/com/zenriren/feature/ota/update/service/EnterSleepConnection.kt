package com.zenriren.feature.ota.update.service

import com.zenriren.feature.battery_manager.BatteryData
import kotlin.jvm.internal.Ref

/**
 * Diagnostic log – enterSleepModeAndReconnect.
 *
 * @property battery Holder of the current battery model, may hold null.
 */
internal class EnterSleepConnection(
    private val battery: Ref.ObjectRef<BatteryData?>,
) : () -> String {
    /**
     * Reads the holder on invoke, so it logs the battery current then, not earlier.
     */
    override fun invoke(): String =
        "enterSleepModeAndReconnect battery?.connectionState ${battery.element?.connectionState}"
}
