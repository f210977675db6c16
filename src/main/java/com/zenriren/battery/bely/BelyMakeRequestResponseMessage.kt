/*
 * Lazily formats a log line for a request's response, printing the reader's bytes as
 * comma-separated signed decimals; the string ends with a trailing space.
 */
package com.zenriren.battery.bely

import com.zenriren.battery.reader.BelyBytesReader

class BelyMakeRequestResponseMessage(
    private val battery: BelyBattery,
    private val type: BelyResponseType,
    private val responseReader: BelyBytesReader
) : () -> String {
    override fun invoke(): String {
        return "${battery.name} " +
                "makeRequest() type=$type " +
                "RESPONSE ${responseReader.bytes.joinToString { it.toString() }} "
    }
}
