package com.zenriren.feature.ota.update.service

/**
 * Error log – OTA SERVICE SEND ERROR.
 *
 * @property macAddress MAC of the processed battery.
 * @property e Exception raised during sending.
 */
internal class SendError(
    private val macAddress: String,
    private val e: Exception,
) : () -> String {
    /**
     * Uses the exception's toString, so its class and message but no frames.
     */
    override fun invoke(): String =
        "OTA SERVICE SEND ERROR $macAddress e=$e  "
}
