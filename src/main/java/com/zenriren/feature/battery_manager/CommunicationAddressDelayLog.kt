/*
 * Builds a communication-address log line with the MAC address and the delay count as read when
 * invoked.
 */
package com.zenriren.feature.battery_manager

import kotlin.jvm.internal.Ref

private class CommunicationAddressDelayLog(
    private val macAddress: String,
    private val delayedTimes: Ref.IntRef
) : () -> String {
    override fun invoke(): String {
        return "checkCommunicationAddress() macAddress$macAddress delayedTimes${delayedTimes.element}"
    }
}
