package com.zenriren.feature.ota.update.service

import com.zenriren.feature.battery_manager.BatteryData

/**
 * Diagnostic log – checkBatteryState.
 *
 * @property battery Battery model being checked, may be null.
 */
internal class CheckBatteryStateConnection(
    private val battery: BatteryData?,
) : () -> String {
    /**
     * A null battery or null state prints "null" instead of throwing.
     */
    override fun invoke(): String =
        "battery?.connectionState ${battery?.connectionState}"
}
