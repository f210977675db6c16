/*
 * Each subclass carries one GATT callback's data together with its status, so a consumer can check
 * status on any Response before matching the subclass to reach its characteristic, value or rssi.
 */
package com.zenriren.data.ble.device

import android.bluetooth.BluetoothGattCharacteristic

/**
 * A GATT callback result as AppGattCallback hands it to its channels.
 */
sealed class Response {
    abstract val status: GattStatus

    class OnCharacteristicRead(
        val characteristic: BluetoothGattCharacteristic,
        val value: ByteArray,
        override val status: GattStatus
    ) : Response()

    class OnCharacteristicWrite(
        val characteristic: BluetoothGattCharacteristic?,
        override val status: GattStatus
    ) : Response()

    class OnReadRemoteRssi(val rssi: Int, override val status: GattStatus) : Response()

    class OnServicesDiscovered(override val status: GattStatus) : Response()
}
