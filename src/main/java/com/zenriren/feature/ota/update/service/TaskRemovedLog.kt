package com.zenriren.feature.ota.update.service

/**
 * Diagnostic log – OTA SERVICE onTaskRemoved.
 */
internal object TaskRemovedLog : () -> String {
    /**
     * Fixed text, so one shared object serves every call.
     */
    override fun invoke(): String =
        "OTA SERVICE onTaskRemoved"
}
