package com.zenriren.feature.ota.update.service

import com.zenriren.feature.battery_manager.BatteryData
import kotlin.jvm.internal.Ref

/**
 * Diagnostic log – resetToRestartBms.
 *
 * @property battery Holder of the current battery model, may hold null.
 */
internal class ResetConnection(
    private val battery: Ref.ObjectRef<BatteryData?>,
) : () -> String {
    /**
     * Reads the holder on invoke, logging the state current then; null prints "null".
     */
    override fun invoke(): String =
        "resetToRestartBms battery?.connectionState ${battery.element?.connectionState}"
}
