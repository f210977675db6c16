package com.zenriren.feature.ota.update.service

/**
 * Initial log – OTA SERVICE SEND.
 *
 * @property macAddress MAC address of the processed battery.
 * @property bytes Payload being sent, may be null.
 */
internal class SendStart(
    private val macAddress: String,
    private val bytes: ByteArray?,
) : () -> String {
    /**
     * A null payload logs its size as "null"; the bytes themselves never appear.
     */
    override fun invoke(): String =
        "OTA SERVICE SEND $macAddress bytes=${bytes?.size} "
}
