/*
 * Turns Android GATT callbacks into coroutine primitives so that suspending code can await the
 * results of Bluetooth operations. Connection state goes into a shared MutableStateFlow, and
 * characteristic notifications go into a MutableSharedFlow. Results of service discovery,
 * characteristic reads and writes, and RSSI reads go into four conflated channels, which callers
 * receive from after issuing the matching request. Because the channels are conflated, each keeps
 * only the newest unread result of its kind. Descriptor writes, service changes and MTU changes
 * are only logged.
 */
package com.zenriren.data.ble.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import androidx.annotation.RequiresApi

import com.zenriren.battery.logging.BatteryLogger

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class AppGattCallback(
    private val connectionStateFlow: MutableStateFlow<ConnectionState>,
    private val notificationFlow: MutableSharedFlow<OnCharacteristicChanged>,
    private val logger: BatteryLogger
) : BluetoothGattCallback() {

    /**
     * A conflated channel holds at most one element, and a new send replaces any unread one. If
     * two reads are issued before anyone receives, the receiver sees only the second result.
     */
    val onReadChannel: Channel<Response.OnCharacteristicRead> = Channel(Channel.CONFLATED)

    val onWriteChannel: Channel<Response.OnCharacteristicWrite> = Channel(Channel.CONFLATED)

    val onRssiUpdateChannel: Channel<Response.OnReadRemoteRssi> = Channel(Channel.CONFLATED)

    val onDiscoverServicesChannel: Channel<Response.OnServicesDiscovered> =
        Channel(Channel.CONFLATED)

    @SuppressLint("MissingPermission")
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        // Maps the raw profile state to ConnectionState. Only Disconnected carries the status
        // code, so a caller can tell a normal disconnect from a failure. Any other newState throws
        // from error() before the log and flow update run, so the flow keeps its old value.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> ConnectionState.Connected
            BluetoothProfile.STATE_CONNECTING -> ConnectionState.Connecting
            BluetoothProfile.STATE_DISCONNECTING -> ConnectionState.Disconnecting
            BluetoothProfile.STATE_DISCONNECTED -> ConnectionState.Disconnected(status)
            else -> error("Unknown state $newState")
        }.let { state ->
            logger.log { "${gatt?.device?.name ?: ""} connectionState=$state" }
            // StateFlow skips a value equal to the current one, so collectors are not notified
            // twice for a repeated state.
            connectionStateFlow.value = state
        }
    }

    @SuppressLint("MissingPermission")
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)
        logger.log { "${gatt?.device?.name ?: ""} GATT_CALLBACK onServicesDiscovered() status=$status" }
        // The raw status int is wrapped in GattStatus, so the receiver checks success from the
        // response rather than from the callback.
        onDiscoverServicesChannel.sendOrLog(Response.OnServicesDiscovered(GattStatus(status)))
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
        status: Int
    ) {
        logger.log { "${gatt.device?.name ?: ""} GATT_CALLBACK onCharacteristicRead() characteristic=$characteristic value=${value.joinToString { it.toString() }} status=$status" }
        // This overload is called on API 33 and later, with the value passed in directly instead
        // of read from the characteristic object.
        onReadChannel.sendOrLog(Response.OnCharacteristicRead(characteristic, value, GattStatus(status)))
    }

    @SuppressLint("MissingPermission")
    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        logger.log { "${gatt?.device?.name ?: ""} GATT_CALLBACK onCharacteristicWrite() characteristic=$characteristic status=$status" }
        // The characteristic may be null here and is passed on as is. The receiver must handle a
        // null characteristic in the response.
        onWriteChannel.sendOrLog(
            Response.OnCharacteristicWrite(
                characteristic,
                GattStatus(status)
            )
        )
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        logger.log { "${gatt.device?.name ?: ""} GATT_CALLBACK onCharacteristicChanged() characteristic=$characteristic value=${value.joinToString { it.toString() }}" }
        val char = OnCharacteristicChanged(characteristic = characteristic, value = value)
        // tryEmit never suspends the binder thread. Whether a notification is kept when collectors
        // lag depends on the buffer the flow's owner configured.
        notificationFlow.tryEmit(char)
    }

    @SuppressLint("MissingPermission")
    @Deprecated(message = "deprecated")
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
    ) {
        logger.log { "${gatt?.device?.name ?: ""} GATT_CALLBACK onCharacteristicChanged() characteristic=$characteristic" }
        // The deprecated overload is called on platforms before API 33. A null characteristic ends
        // the call without emitting anything.
        characteristic ?: return
        // Reads characteristic.value, which the platform sets before calling this overload.
        notificationFlow.tryEmit(
            OnCharacteristicChanged(characteristic, characteristic.value),
        )
    }

    @SuppressLint("MissingPermission")
    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        logger.log { "${gatt?.device?.name ?: ""} GATT_CALLBACK onDescriptorWrite() descriptor=$descriptor status=$status" }
    }

    @SuppressLint("MissingPermission")
    override fun onServiceChanged(gatt: BluetoothGatt) {
        super.onServiceChanged(gatt)
        logger.log { "${gatt.device?.name ?: ""} GATT_CALLBACK onServiceChanged()" }
    }

    @SuppressLint("MissingPermission")
    override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
        logger.log { "${gatt?.device?.name ?: ""} GATT_CALLBACK onReadRemoteRssi() rssi=$rssi status=$status" }
        // RSSI is reported in dBm. The status tells whether the reading is valid.
        onRssiUpdateChannel.sendOrLog(
            Response.OnReadRemoteRssi(
                rssi = rssi,
                status = GattStatus(status),
            )
        )
    }

    @SuppressLint("MissingPermission")
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        logger.log { "${gatt?.device?.name ?: ""} GATT_CALLBACK onMtuChanged() mtu=$mtu status=$status" }

        super.onMtuChanged(gatt, mtu, status)
        logger.log { "${gatt?.device?.name ?: ""} mtu=$mtu" }
    }

    /**
     * On a conflated channel, trySend fails only after the channel is closed. Sends from callbacks
     * therefore never block, and results arriving after close are discarded.
     */
    private fun <T> Channel<T>.sendOrLog(value: T) {
        // A failed send is dropped silently.
        trySend(value).onFailure { }
    }
}
