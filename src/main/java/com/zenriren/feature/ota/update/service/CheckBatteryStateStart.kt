package com.zenriren.feature.ota.update.service

/**
 * Initial log – checkBatteryState.
 *
 * @property macAddress MAC of the checked battery.
 */
internal class CheckBatteryStateStart(
    private val macAddress: String,
) : () -> String {
    /**
     * Text is built only when invoked, not when this object is created.
     */
    override fun invoke(): String =
        "checkBatteryState $macAddress"
}
