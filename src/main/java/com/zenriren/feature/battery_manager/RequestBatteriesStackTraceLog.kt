/*
 * Builds a log line with the battery's advertised name and the full stack trace, which is
 * formatted only when invoked.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

private class RequestBatteriesStackTraceLog(
    private val battery: BaseBattery,
    private val e: Exception
) : () -> String {
    override fun invoke(): String {
        return "${battery.device.adData.name} requestBatteriesToUpdateData() e stack trace=${e.stackTraceToString()}"
    }
}
