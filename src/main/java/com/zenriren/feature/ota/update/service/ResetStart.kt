package com.zenriren.feature.ota.update.service

/**
 * Initial log – resetToRestartBms.
 *
 * @property macAddress Target MAC address of the battery.
 */
internal class ResetStart(
    private val macAddress: String,
) : () -> String {
    /**
     * Text is built only when invoked; the MAC is logged as given.
     */
    override fun invoke(): String =
        "resetToRestartBms $macAddress"
}
