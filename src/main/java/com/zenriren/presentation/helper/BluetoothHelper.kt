/*
 * Checks Bluetooth hardware support and adapter state, and builds the system intent that asks the
 * user to enable Bluetooth.
 */
package com.zenriren.presentation.helper

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

class BluetoothHelper(private val context: Context) {

    public companion object {
        val enableBluetoothIntent: Intent
            get() = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
    }

    fun isDeviceHasBluetooth(): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)

    fun isBluetoothEnabled(): Boolean =
        context.getSystemService(BluetoothManager::class.java)?.adapter?.isEnabled ?: false
}
