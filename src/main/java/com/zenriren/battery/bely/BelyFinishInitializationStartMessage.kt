/*
 * Lazily formats the log marker opening a battery's finishInitialization() run.
 */
package com.zenriren.battery.bely

class BelyFinishInitializationStartMessage(
    private val battery: BelyBattery
) : () -> String {
    override fun invoke(): String {
        return "${battery.name} finishInitialization() START ______"
    }
}
