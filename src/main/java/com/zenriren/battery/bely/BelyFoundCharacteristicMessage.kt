/*
 * Lazily formats a log line showing a discovered GATT characteristic through its string form.
 */
package com.zenriren.battery.bely

import com.zenriren.data.ble.device.GattCharacteristic

class BelyFoundCharacteristicMessage(
    private val characteristic: GattCharacteristic
) : () -> String {
    override fun invoke(): String {
        return "foundCharacteristic $characteristic"
    }
}
