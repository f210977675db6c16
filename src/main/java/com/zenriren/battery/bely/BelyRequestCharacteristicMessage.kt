package com.zenriren.battery.bely

import com.zenriren.data.ble.device.GattCharacteristic
import kotlin.jvm.internal.Ref

class BelyRequestCharacteristicMessage(
    private val requestCharacteristic: Ref.ObjectRef<GattCharacteristic>
) : () -> String {
    /**
     * Reads element at call time, so it logs the latest assignment.
     */
    override fun invoke(): String {
        return "requestCharacteristic ${requestCharacteristic.element}"
    }
}
