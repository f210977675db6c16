/*
 * Lazily formats the sleep-mode log line with battery name and write characteristic.
 */
package com.zenriren.battery.bely

class BelyEnterSleepModeMessage(
    private val battery: BelyBattery
): () -> String {
    override operator fun invoke(): String {
        return "${battery.name} enterSleepMode writeCharacteristic=${battery.writeCharacteristic}"
    }
}
