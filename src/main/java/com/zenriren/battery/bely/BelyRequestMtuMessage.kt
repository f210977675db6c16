/*
 * Lazily formats the log line for a battery's MTU request.
 */
package com.zenriren.battery.bely

class BelyRequestMtuMessage(
    private val battery: BelyBattery
) : () -> String {
    override fun invoke(): String {
        return "${battery.name} requestMtu()"
    }
}
