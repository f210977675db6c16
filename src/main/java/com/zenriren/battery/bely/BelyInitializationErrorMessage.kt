/*
 * Lazily formats a log line for an exception caught while finishing a battery's initialization.
 */
package com.zenriren.battery.bely

class BelyInitializationErrorMessage(
    private val battery: BelyBattery,
    private val e: Exception
) : () -> String {
    override fun invoke(): String {
        return "${battery.name} finishInitialization() error on Versions e:$e"
    }
}
