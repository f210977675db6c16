/*
 * Routes each device notification by logging its raw bytes and classifying them by response type.
 * Cell or basic info, and packets that match no type, go to the battery's info parser. Other types
 * complete the request waiting for that type in the battery's deferred map.
 */
package com.zenriren.battery.bely

import com.zenriren.battery.reader.BelyBytesReader
import com.zenriren.data.ble.device.AppBluetoothDevice

class BelyNotificationWatcher(
    private val device: AppBluetoothDevice,
    private val battery: BelyBattery
) {
    suspend fun watch() {
        device.notificationFlow.collect { gattCharacteristic ->
            battery.log {
                "${battery.name} NOTIFICATION origin bytes=${gattCharacteristic.value?.joinToString { it.toString() }}"
            }
            // A null value is logged as null, and then the packet is skipped.
            val bytes = gattCharacteristic.value ?: return@collect
            val type = BelyBatteryUtil.defineDeferred(bytes)
            if (type != null) {
                when (type) {
                    BelyResponseType.CELL_INFO,
                    BelyResponseType.BASIC_INFO -> battery.tryReadBasicOrCellInfo(gattCharacteristic)
                    else -> {
                        val reader = BelyBytesReader(bytes)
                        reader.printBytes(device.adData.name)
                        // With no pending entry for this type, the reader is dropped.
                        battery.deferredMap[type]?.complete(reader)
                    }
                }
            } else {
                battery.tryReadBasicOrCellInfo(gattCharacteristic)
            }
        }
    }
}
