/*
 * Builds a log line with the battery's advertised name and a fixed disconnect, clear and
 * update-request note.
 */
package com.zenriren.feature.battery_manager

import com.zenriren.battery.base.BaseBattery

private class RequestBatteriesClearLog(
    private val battery: BaseBattery
) : () -> String {
    override fun invoke(): String {
        return "${battery.device.adData.name} disconnect() clearValues() requestBatteriesToUpdateData()"
    }
}
