/*
 * Lazily formats an outgoing-request log line, with the bytes printed as comma-separated signed
 * decimals, so 0xFF shows as -1.
 */
package com.zenriren.battery.bely

class BelyMakeRequestMessage(
    private val battery: BelyBattery,
    private val type: BelyResponseType,
    private val bytes: ByteArray,
    private val timeout: Long
) : () -> String {
    override fun invoke(): String {
        return "${battery.name} makeRequest() type=$type " +
                "bytes=${bytes.joinToString { it.toString() }} timeout=$timeout"
    }
}
