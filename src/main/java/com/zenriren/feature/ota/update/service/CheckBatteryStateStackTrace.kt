package com.zenriren.feature.ota.update.service

/**
 * Error stack log – OTA SERVICE CHECK ERROR STACK TRACE.
 *
 * @property macAddress MAC of the checked battery.
 * @property e Exception raised by the check.
 */
internal class CheckBatteryStateStackTrace(
    private val macAddress: String,
    private val e: Exception,
) : () -> String {
    /**
     * Default separator stays, so two frames read "\n f1, \n f2" after "e=".
     */
    override fun invoke(): String =
        "OTA SERVICE CHECK ERROR STACK TRACE $macAddress e=${e.stackTrace.joinToString(transform = CheckBatteryStateStackLine)}  "
}
