/*
 * Wraps one scanned BLE peripheral. connectToDevice opens a GATT client with connectGatt, waits
 * until the state flow driven by AppGattCallback reaches Connected, then discovers services and
 * caches them. Connection state and characteristic notifications reach callers through a StateFlow
 * and a SharedFlow, both fed by that callback. Discovery, writes and RSSI reads share the
 * connection's queueMutex so that only one of them runs at a time, each bounded by a timeout.
 * invalidate drops the client so the next connectToDevice starts fresh, while reconnectToDevice
 * reuses the existing one.
 */
package com.zenriren.data.ble.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.le.ScanResult
import android.content.Context
import com.zenriren.battery.logging.BatteryLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Milliseconds, so three seconds. It bounds discovery and RSSI reads, and is the default limit for
 * writes.
 */
private const val DEFAULT_TIMEOUT = 3000L

class AppBluetoothDevice(
    val applicationContext: Context,
    private val scanResult: ScanResult,
    var adData: AdvertisementData,
    val logger: BatteryLogger,
) {
    var connection: Connection? = null

    private val _connectionStateFlow: MutableStateFlow<ConnectionState> =
        MutableStateFlow(ConnectionState.Disconnected())
    val connectionStateFlow: StateFlow<ConnectionState> get() = _connectionStateFlow

    /**
     * There is no replay and room for 100 undelivered notifications. An emitter suspends only when
     * 100 are waiting on a slow subscriber, and values emitted while nobody collects are not kept.
     */
    private val _notificationFlow: MutableSharedFlow<OnCharacteristicChanged> = MutableSharedFlow(
        extraBufferCapacity = 100,
        onBufferOverflow = BufferOverflow.SUSPEND,
    )
    val notificationFlow: Flow<OnCharacteristicChanged> get() = _notificationFlow

    val gattServices = mutableListOf<GattService>()
    /**
     * True as soon as a GATT client exists, even while the state is still Connecting, because it
     * does not read connectionStateFlow.
     */
    val isConnectionEstablished get() = connection != null

    val macAddress get() = adData.macAddress

    @SuppressLint("MissingPermission")
    suspend fun disconnect() {
        log { "${adData.name} disconnect()" }
        connection?.disconnect()
        _connectionStateFlow.emit(ConnectionState.Disconnected())
    }

    private fun log(block: () -> String) {
        logger.log(block)
    }

    @SuppressLint("MissingPermission")
    suspend fun reconnectToDevice() {
        // Reuses the existing client. With no connection, or when connect() returns false, the
        // method returns without changing state.
        val isConnect = connection?.gatt?.connect() ?: false
        log { "${adData.name} reconnectToDevice() isConnect=$isConnect" }
        if (!isConnect) return
        _connectionStateFlow.emit(ConnectionState.Connecting)
        // Unlike in connectToDevice, a drop to Disconnected throws out of this method to the
        // caller.
        awaitOnDeviceConnectedOrThrow()
        discoverServices()
    }

    suspend fun connectToDevice(): Int? {
        log { "${adData.name} connectToDevice()" }
        return try {
            createConnection()
            // Connecting must be the current value before the wait starts. The flow begins at
            // Disconnected, which would otherwise make the wait throw at once.
            _connectionStateFlow.emit(ConnectionState.Connecting)
            log { "${adData.name} awaitOnDeviceConnectedOrThrow()" }
            awaitOnDeviceConnectedOrThrow()
            discoverServices()
            null
        } catch (e: Exception) {
            log { "${adData.name} connectToDevice() e=$e" }
            // Only success gives null. A failure without an Int status code (a null gatt, a failed
            // or timed-out discovery) reports GATT_FAILURE.
            if (e is AppBleException && e.data is Int) {
                e.data
            } else if (e is AppBleException || e is TimeoutCancellationException) {
                BluetoothGatt.GATT_FAILURE
            } else {
                // Any other exception is printed and also yields null, the same value as success.
                e.printStackTrace()
                null
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun createConnection() {
        log { "${adData.name} createConnection()" }
        // A client left by an earlier attempt is closed before a new one replaces it.
        connection?.close()
        val callback = AppGattCallback(_connectionStateFlow, _notificationFlow, logger)
        val gatt = scanResult.device.connectGatt(
            applicationContext,
            false,
            callback,
            BluetoothDevice.TRANSPORT_LE,
        )
        // A null gatt throws an exception without data, which connectToDevice reports as
        // GATT_FAILURE.
        if (gatt != null) {
            connection = Connection(gatt, callback, Mutex())
        } else throw AppBleException()
    }

    /**
     * Returns on the first Connected value. A Disconnected value seen first throws with its status
     * code, which connectToDevice then returns as its Int result.
     */
    private suspend fun awaitOnDeviceConnectedOrThrow() {
        connectionStateFlow.onEach {
            if (it is ConnectionState.Disconnected) {
                throw AppBleException(it.statusCode)
            }
        }.first { it is ConnectionState.Connected }
    }

    private suspend fun discoverServices() {
        log { "${adData.name} discoverServices()" }
        // Read once into a local, so a concurrent invalidate() clearing the field cannot change
        // which client is both discovered and read for services.
        val connection = connection
        connection?.run {
            queueMutex.withLock {
                // The lock is held for up to DEFAULT_TIMEOUT ms. A timeout propagates to the
                // caller, and connectToDevice turns it into GATT_FAILURE.
                withTimeout(DEFAULT_TIMEOUT) {
                    runDiscoverServices(Dispatchers.IO, this@run)
                }
            }
        }
        // With no connection, the cache is emptied rather than left holding the previous services.
        val services = connection?.services?.map { GattService(it) } ?: emptyList()
        gattServices.clear()
        gattServices.addAll(services)
    }

    suspend fun write(
        characteristic: GattCharacteristic,
        bytes: ByteArray,
        writeType: Int,
        timeout: Long = DEFAULT_TIMEOUT,
    ): Response.OnCharacteristicWrite? {
        connection?.run {
            // When the queue is busy, the write returns null at once instead of waiting. A timeout
            // throws TimeoutCancellationException to the caller.
            if (!queueMutex.isLocked) {
                return queueMutex.withLock {
                    withTimeout(timeout) {
                        runWriteCharacteristic(
                            dispatcher = Dispatchers.IO,
                            connection = this@run,
                            characteristic = characteristic,
                            value = bytes,
                            writeType = writeType,
                        )
                    }
                }
            } else return null
        }
        return null
    }

    @SuppressLint("MissingPermission")
    suspend fun invalidate() {
        log { "${adData.name} invalidate()" }
        connection?.close()
        _connectionStateFlow.emit(ConnectionState.Disconnected())
        // Clearing the field makes isConnectionEstablished false and reconnectToDevice a no-op
        // until connectToDevice builds a new client.
        connection = null
        gattServices.clear()
    }

    @SuppressLint("MissingPermission")
    suspend fun requestRssi(): Int? {
        return connection?.run {
            // As with write, a held lock yields null rather than waiting; a null response also
            // yields null.
            if (!queueMutex.isLocked) {
                queueMutex.withLock {
                    val response = withTimeout(DEFAULT_TIMEOUT) {
                        runRequestRssi(
                            dispatcher = Dispatchers.IO,
                            connection = this@run,
                        )
                    }
                    response?.rssi
                }
            } else null
        }
    }

    @SuppressLint("MissingPermission")
    fun requestMtu(mtu: Int) {
        // Not serialized through queueMutex, so it can be issued while a discovery, write or RSSI
        // read is running.
        connection?.requestMtu(mtu)
    }
}
