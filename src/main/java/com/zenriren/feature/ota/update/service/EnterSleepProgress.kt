package com.zenriren.feature.ota.update.service

/**
 * Diagnostic log – enterSleepModeAndReconnect.
 *
 * @property progress Numeric progress value injected into the message.
 */
internal class EnterSleepProgress(
    private val progress: Double,
) : () -> String {
    /**
     * The Double prints in default form, for example 0.5 or 100.0.
     */
    override fun invoke(): String =
        "enterSleepModeAndReconnect progress=$progress"
}
