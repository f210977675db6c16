/*
 * Lazily formats a log line with the response characteristic, printing null when none was found.
 */
package com.zenriren.battery.bely

import com.zenriren.data.ble.device.GattCharacteristic

class BelyResponseCharacteristicMessage(
    private val responseCharacteristic: GattCharacteristic?
) : () -> String {
    override fun invoke(): String {
        return "responseCharacteristic $responseCharacteristic"
    }
}
