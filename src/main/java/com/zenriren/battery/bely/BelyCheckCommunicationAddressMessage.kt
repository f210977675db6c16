/*
 * Lazily builds a log line with the battery name and the communication address it was given.
 */
package com.zenriren.battery.bely

class BelyCheckCommunicationAddressMessage(
    private val battery: BelyBattery,
    private val communicationAddress: Int
) : () -> String {
    override fun invoke(): String {
        return "${battery.name} checkCommunicationAddress() communicationAddress=$communicationAddress"
    }
}
