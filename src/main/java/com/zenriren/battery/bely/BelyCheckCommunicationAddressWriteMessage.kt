/*
 * Lazily builds a log line showing the battery's write characteristic during the
 * communication-address check.
 */
package com.zenriren.battery.bely

class BelyCheckCommunicationAddressWriteMessage(
    private val battery: BelyBattery
) : () -> String {
    override fun invoke(): String {
        return "${battery.name} checkCommunicationAddress() writeCharacteristic=${battery.writeCharacteristic}"
    }
}
