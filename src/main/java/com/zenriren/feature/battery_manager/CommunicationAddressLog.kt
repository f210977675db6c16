/*
 * Builds a log line naming the MAC address whose communication address is checked.
 */
package com.zenriren.feature.battery_manager

private class CommunicationAddressLog(
    private val macAddress: String
) : () -> String {
    override fun invoke(): String {
        return "checkCommunicationAddress() macAddress$macAddress"
    }
}
