/*
 * Wraps one BluetoothGatt so that write, RSSI read and service discovery each run one at a time
 * under the shared queueMutex, with a timeout. Each queued call locks the mutex, starts the
 * request on the given dispatcher through a matching run function, then suspends until
 * AppGattCallback delivers the result on that operation's channel. A result whose status is not
 * GATT_SUCCESS becomes an AppBleException. Callers that already hold the mutex call the run
 * functions directly.
 */
package com.zenriren.data.ble.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.os.Build
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class Connection(
    val gatt: BluetoothGatt,
    val gattCallback: AppGattCallback,
    val queueMutex: Mutex
) : CoroutineScope {
    /**
     * The context holds only Dispatchers.IO and no Job, so coroutines launched in this scope are
     * not tied to the connection's lifetime.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    val services: List<BluetoothGattService> get() = gatt.services
    fun disconnect() {
        // Exceptions are printed and swallowed, so disconnect never throws.
        try {
            gatt.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("MissingPermission")
    fun close() {
        // As with disconnect, failures are printed rather than thrown.
        try {
            gatt.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend inline fun write(
        gattCharacteristic: GattCharacteristic,
        bytes: ByteArray,
        writeType: Int,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        timeout: Long = 3000L
    ): Response.OnCharacteristicWrite? {
        // Another GATT operation is still in progress; skip this one.
        if (queueMutex.isLocked) return null
        // The timeout starts only once the lock is held, so waiting for the lock does not use it
        // up. If no reply arrives within the timeout, withTimeout throws
        // TimeoutCancellationException and withLock releases the mutex.
        return queueMutex.withLock {
            withTimeout(timeout) {
                runWriteCharacteristic(dispatcher, this@Connection, gattCharacteristic, bytes, writeType)
            }
        }
    }

    suspend inline fun requestRssi(
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Response.OnReadRemoteRssi? {
        // Another GATT operation is still in progress; skip this one.
        if (queueMutex.isLocked) return null
        return queueMutex.withLock {
            withTimeout(3000L) {
                runRequestRssi(dispatcher, this@Connection)
            }
        }
    }

    /**
     * Unlike write and requestRssi, this call is never skipped: it waits for the mutex and reports
     * failure only by throwing.
     */
    suspend inline fun discoverServices(dispatcher: CoroutineDispatcher = Dispatchers.IO) {
        queueMutex.withLock {
            withTimeout(3000L) {
                runDiscoverServices(dispatcher, this@Connection)
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun requestMtu(mtu: Int) {
        gatt.requestMtu(mtu)
    }
}

/*
 * The bodies of Connection's calls without the mutex and the timeout, for callers that already
 * hold connection.queueMutex.
 */
suspend fun runWriteCharacteristic(
    dispatcher: CoroutineDispatcher,
    connection: Connection,
    characteristic: GattCharacteristic,
    value: ByteArray,
    writeType: Int
): Response.OnCharacteristicWrite {
    withContext(dispatcher) {
        // From API 33, the value and write type are passed directly. Older versions set them on
        // the characteristic object before writing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            connection.gatt.writeCharacteristic(characteristic.characteristic, value, writeType)
        } else {
            characteristic.characteristic.value = value
            characteristic.characteristic.writeType = writeType
            connection.gatt.writeCharacteristic(characteristic.characteristic)
        }
    }
    // The reply comes asynchronously through the callback's channel, and receive suspends until it
    // arrives. A closed channel is printed and rethrown.
    try {
        return connection.gattCallback.onWriteChannel
            .receive()
            .apply {
                if (status.status != BluetoothGatt.GATT_SUCCESS) throw AppBleException()
            }
    } catch (e: ClosedReceiveChannelException) {
        e.printStackTrace()
        throw e
    }
}

suspend fun runRequestRssi(dispatcher: CoroutineDispatcher, connection: Connection): Response.OnReadRemoteRssi {
    withContext(dispatcher) {
        // A false return means the request never started, so it fails at once instead of waiting
        // out the timeout.
        if (!connection.gatt.readRemoteRssi()) throw AppBleException()
    }
    try {
        return connection.gattCallback.onRssiUpdateChannel
            .receive()
            .apply {
                if (status.status != BluetoothGatt.GATT_SUCCESS) throw AppBleException()
            }
    } catch (e: ClosedReceiveChannelException) {
        e.printStackTrace()
        throw e
    }
}

suspend fun runDiscoverServices(dispatcher: CoroutineDispatcher, connection: Connection) {
    withContext(dispatcher) {
        if (!connection.gatt.discoverServices()) {
            throw AppBleException()
        }
    }
    try {
        connection.gattCallback.onDiscoverServicesChannel
            .receive()
            .apply {
                if (status.status != BluetoothGatt.GATT_SUCCESS) throw AppBleException()
            }
    } catch (e: ClosedReceiveChannelException) {
        e.printStackTrace()
        throw e
    }
}
