/*
 * Builds a log line with the battery's advertised name and the exception's string form from a
 * data-update request.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

private class RequestBatteriesErrorLog(
    private val battery: BaseBattery,
    private val e: Exception
) : () -> String {
    override fun invoke(): String {
        return "${battery.device.adData.name} requestBatteriesToUpdateData() e=$e"
    }
}
