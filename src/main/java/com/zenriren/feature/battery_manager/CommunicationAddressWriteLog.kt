/*
 * Builds a communication-address log line with the MAC address and the battery's canWrite value at
 * the moment it is invoked.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

private class CommunicationAddressWriteLog(
    private val macAddress: String,
    private val battery: BaseBattery
) : () -> String {
    override fun invoke(): String {
        return "checkCommunicationAddress() macAddress$macAddress battery.canWrite${battery.canWrite}"
    }
}
