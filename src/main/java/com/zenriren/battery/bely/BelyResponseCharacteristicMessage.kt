package com.zenriren.battery.bely

import com.zenriren.data.ble.device.GattCharacteristic
import kotlin.jvm.internal.Ref

class BelyResponseCharacteristicMessage(
    private val responseCharacteristic: Ref.ObjectRef<GattCharacteristic>
) : () -> String {
    /**
     * element is read per call; a reassigned ref logs the newer value.
     */
    override fun invoke(): String {
        return "responseCharacteristic ${responseCharacteristic.element}"
    }
}
