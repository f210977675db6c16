/*
 * Pairs a changed characteristic with its nullable byte payload.
 */
package com.zenriren.data.ble.device

import android.bluetooth.BluetoothGattCharacteristic

data class OnCharacteristicChanged(
    val characteristic: BluetoothGattCharacteristic,
    val value: ByteArray?
) {
    /**
     * Logs only the payload size, so a null payload shows as 0 bytes.
     */
    override fun toString(): String {
        return "OnCharacteristicChanged(characteristic=${characteristic.uuid}, value=${value?.size ?: 0} bytes)"
    }

    /**
     * Compares payloads by content, so a null payload matches only another null; the
     * characteristic uses the platform's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnCharacteristicChanged) return false
        if (characteristic != other.characteristic) return false
        if (!value.contentEquals(other.value)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = characteristic.hashCode()
        result = 31 * result + (value?.contentHashCode() ?: 0)
        return result
    }
}
