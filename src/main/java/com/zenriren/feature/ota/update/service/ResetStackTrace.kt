package com.zenriren.feature.ota.update.service

/**
 * Error stack log – OTA SERVICE resetToRestartBms ERROR STACK TRACE.
 *
 * @property macAddress MAC of the processed battery.
 * @property e Exception raised during the flow.
 */
internal class ResetStackTrace(
    private val macAddress: String,
    private val e: Exception,
) : () -> String {
    /**
     * Frames keep the default ", " separator, so two frames give "\n f1, \n f2".
     */
    override fun invoke(): String =
        "OTA SERVICE resetToRestartBms ERROR STACK TRACE $macAddress e=${e.stackTrace.joinToString(transform = ResetStackLine)}  "
}
