package com.zenriren.feature.ota.update.service

import com.zenriren.feature.battery_manager.BatteryData
import kotlin.jvm.internal.Ref

/**
 * Diagnostic log – resetToRestartBms.
 *
 * @property battery Battery model to serialize into the log.
 */
internal class ResetBatteryValue(
    private val battery: Ref.ObjectRef<BatteryData?>,
) : () -> String {
    /**
     * Reads the holder's element on invoke and logs its toString, or "null".
     */
    override fun invoke(): String =
        "resetToRestartBms battery=${battery.element}"
}
