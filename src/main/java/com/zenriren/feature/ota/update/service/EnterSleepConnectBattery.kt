package com.zenriren.feature.ota.update.service

/**
 * Diagnostic log – enterSleepModeAndReconnect.
 *
 * @property macAddress MAC address included in the reconnect message.
 */
internal class EnterSleepConnectBattery(
    private val macAddress: String,
) : () -> String {
    /**
     * Text is built only when invoked, with the MAC exactly as passed.
     */
    override fun invoke(): String =
        "enterSleepModeAndReconnect connectBattery macAddress=$macAddress"
}
