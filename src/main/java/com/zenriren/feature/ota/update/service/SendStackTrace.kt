package com.zenriren.feature.ota.update.service

/**
 * Error stack log – OTA SERVICE SEND ERROR STACK TRACE.
 *
 * @property macAddress MAC of the processed battery.
 * @property e Exception raised during sending.
 */
internal class SendStackTrace(
    private val macAddress: String,
    private val e: Exception,
) : () -> String {
    /**
     * Frames keep the default ", " separator, so two frames give "\n f1, \n f2".
     */
    override fun invoke(): String =
        "OTA SERVICE SEND ERROR STACK TRACE $macAddress e=${e.stackTrace.joinToString(transform = SendStackLine)}  "
}
