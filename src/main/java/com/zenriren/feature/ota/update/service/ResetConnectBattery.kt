package com.zenriren.feature.ota.update.service

/**
 * Diagnostic log – resetToRestartBms.
 *
 * @property macAddress MAC address included in the reconnect message.
 */
internal class ResetConnectBattery(
    private val macAddress: String,
) : () -> String {
    /**
     * Text is built only when invoked, with the MAC as passed.
     */
    override fun invoke(): String =
        "resetToRestartBms connectBattery macAddress=$macAddress"
}
