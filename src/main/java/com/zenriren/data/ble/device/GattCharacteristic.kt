/*
 * Wraps a platform GATT characteristic, reading its service UUID, own UUID and instance id live
 * through getters, while its descriptors are wrapped once when the object is built.
 */
package com.zenriren.data.ble.device

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

class GattCharacteristic(val characteristic: BluetoothGattCharacteristic) {
    val descriptors: List<GattDescriptor> = characteristic.descriptors.map { GattDescriptor(it) }
    val serviceUuid: UUID get() = characteristic.service.uuid
    val characteristicUuid: UUID get() = characteristic.uuid
    val instanceId: Int get() = characteristic.instanceId

    /**
     * Identity is service UUID, characteristic UUID and instance id, so wrappers around different
     * platform objects for the same attribute compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GattCharacteristic

        if (serviceUuid != other.serviceUuid) return false
        if (characteristicUuid != other.characteristicUuid) return false
        if (instanceId != other.instanceId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serviceUuid.hashCode()
        result = 31 * result + characteristicUuid.hashCode()
        result = 31 * result + instanceId
        return result
    }

    /**
     * Prints only the characteristic UUID.
     */
    override fun toString(): String {
        return "characteristicUuid=$characteristicUuid"
    }
}
