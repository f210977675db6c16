/*
 * Returns the same reset start message on every invoke, holding no state.
 */
package com.zenriren.feature.ota.update.service

/**
 * Diagnostic log – resetToRestartBms.
 */
internal object ResetStartLog : () -> String {
    override fun invoke(): String =
        "resetToRestartBms start"
}
