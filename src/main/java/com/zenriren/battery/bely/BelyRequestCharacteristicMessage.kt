/*
 * Lazily formats a log line with the request characteristic, printing null when none was found.
 */
package com.zenriren.battery.bely

import com.zenriren.data.ble.device.GattCharacteristic

class BelyRequestCharacteristicMessage(
    private val requestCharacteristic: GattCharacteristic?
) : () -> String {
    override fun invoke(): String {
        return "requestCharacteristic $requestCharacteristic"
    }
}
