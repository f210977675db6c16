/*
 * Lazily formats the log marker closing a battery's finishInitialization() run.
 */
package com.zenriren.battery.bely

class BelyFinishInitializationEndMessage(
    private val battery: BelyBattery
) : () -> String {
    override fun invoke(): String {
        return "${battery.name} finishInitialization() END ______"
    }
}
