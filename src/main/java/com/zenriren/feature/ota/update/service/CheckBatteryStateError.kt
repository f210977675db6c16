package com.zenriren.feature.ota.update.service

/**
 * Error log – OTA SERVICE CHECK ERROR.
 *
 * @property macAddress MAC of the checked battery.
 * @property e Exception raised by the check.
 */
internal class CheckBatteryStateError(
    private val macAddress: String,
    private val e: Exception,
) : () -> String {
    /**
     * Uses the exception's toString, so its class and message but no frames.
     */
    override fun invoke(): String =
        "OTA SERVICE CHECK ERROR $macAddress e=$e  "
}
