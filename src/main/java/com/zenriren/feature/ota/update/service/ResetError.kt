package com.zenriren.feature.ota.update.service

/**
 * Error log – OTA SERVICE resetToRestartBms ERROR.
 *
 * @property macAddress MAC of the processed battery.
 * @property e Exception raised by the flow.
 */
internal class ResetError(
    private val macAddress: String,
    private val e: Exception,
) : () -> String {
    /**
     * The exception shows through toString, its class and message, with no stack frames.
     */
    override fun invoke(): String =
        "OTA SERVICE resetToRestartBms ERROR $macAddress e=$e  "
}
