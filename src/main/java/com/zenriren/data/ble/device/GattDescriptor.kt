/*
 * Holds a platform GATT descriptor privately and exposes nothing else.
 */
package com.zenriren.data.ble.device

import android.bluetooth.BluetoothGattDescriptor

class GattDescriptor(private val bluetoothGattDescriptor: BluetoothGattDescriptor)
