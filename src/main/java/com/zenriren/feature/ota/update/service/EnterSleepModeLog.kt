/*
 * Supplies the fixed enter-sleep message; the singleton holds no state or arguments.
 */
package com.zenriren.feature.ota.update.service

/**
 * Diagnostic log – enterSleepModeAndReconnect.
 */
internal object EnterSleepModeLog : () -> String {
    override fun invoke(): String =
        "enterSleepModeAndReconnect enterSleepMode"
}
