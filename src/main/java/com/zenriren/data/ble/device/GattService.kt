/*
 * Wraps a platform GATT service and reads its UUID and instance id live on each access.
 */
package com.zenriren.data.ble.device

import android.bluetooth.BluetoothGattService
import java.util.UUID

class GattService(private val bluetoothGattService: BluetoothGattService) {
    /**
     * Builds new characteristic wrappers from the platform list on every read.
     */
    val characteristics: List<GattCharacteristic>
        get() = bluetoothGattService.characteristics.map { GattCharacteristic(it) }
    val serviceUUID: UUID get() = bluetoothGattService.uuid
    val instanceId: Int get() = bluetoothGattService.instanceId

    override fun toString(): String {
        // Puts each characteristic on its own line.
        return "serviceUUID=$serviceUUID instanceId=$instanceId characteristics=${characteristics.joinToString { "\n$it" }}"
    }
}
