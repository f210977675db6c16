/*
 * STAND-IN, not part of the app: a plain Bluetooth LE battery for runs and tests under Robolectric.
 * The real batteries are hardware these machines lack. This base class plugs one simulated
 * battery into Robolectric 4.18.1's Bluetooth shadows; a subclass speaks the battery's protocol
 * from its own state (ZenriRenStandIn here, the Bely one beside it).
 *
 * API for subclasses:
 *   StandInBattery(name, macAddress, serviceUuid, characteristics = listOf(uuid to properties))
 *     Characteristics with PROPERTY_NOTIFY get a CCCD (0x2902) descriptor.
 *   start()                   advertise (every ADVERTISE_INTERVAL ms to the active scans of
 *                             ShadowBluetoothLeScanner) and accept GATT connections.
 *   stop()                    stop advertising and drop any link, like a battery switched off.
 *   abstract onWrite(uuid, bytes)  one write to a characteristic; runs on the main looper after the
 *                             app's writeCharacteristic call has returned and its onCharacteristicWrite
 *                             was queued.
 *   notify(uuid, bytes, chunkSize = mtu - 3)  sends bytes as notifications, split into chunks;
 *                             dropped unless connected and the app enabled the CCCD.
 *   dropLink(status = 8)      the link is lost (status 8 = connection timeout); stays advertising.
 *   sleep()                   drop the link and stop advertising until wake() (sleep mode).
 *   restart(downMs)           drop the link, and advertise again after downMs (a BMS restart).
 *   rssi, mtu, isConnected, notificationsEnabled, connectCount
 *   openClients               how many of the app's BluetoothGatt clients are not yet closed.
 *   onConnected() / onDisconnected()  hooks, e.g. to clear a receive buffer.
 *
 * Every callback to the app (connection state, services, writes, descriptor writes, RSSI, MTU,
 * notifications, scan results) is posted to the main Looper, never run inside the app's call; a
 * connection state change also takes LINK_LATENCY ms of real time, as a radio link does. In
 * Robolectric's PAUSED looper mode the main looper runs when the test idles it, for example
 * shadowOf(getMainLooper()).idleFor(...).
 */
package com.zenriren.stubs.battery

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt

abstract class StandInBattery(
    val name: String,
    val macAddress: String,
    val serviceUuid: UUID,
    characteristics: List<Pair<UUID, Int>>,
) {
    companion object {
        const val ADVERTISE_INTERVAL = 1000L
        const val LINK_LATENCY = 100L
        private val radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in radio").apply { isDaemon = true } }
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        /** GATT_CONN_TIMEOUT, what a phone reports when a battery goes out of range. */
        const val LINK_LOST = 8
        /** GATT_ERROR, what a phone reports when a connect finds no battery. */
        const val NO_DEVICE = 133
    }

    private val main = Handler(Looper.getMainLooper())
    private val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    val device: BluetoothDevice = adapter.getRemoteDevice(macAddress)
    val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)

    var rssi = -65
    var mtu = 23
        private set
    var connectCount = 0
        private set
    var isAdvertising = false
        private set
    private var link: Link? = null
    private val links = mutableListOf<Link>()
    val openClients get() = links.count { !it.shadow.isClosed }
    val isConnected get() = link?.connected == true
    val notificationsEnabled get() = link?.notifying == true

    init {
        for ((uuid, properties) in characteristics) {
            val characteristic = BluetoothGattCharacteristic(
                uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE,
            )
            if (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                characteristic.addDescriptor(
                    BluetoothGattDescriptor(
                        CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE,
                    ),
                )
            }
            service.addCharacteristic(characteristic)
        }
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> attach(gatt) }
    }

    protected abstract fun onWrite(characteristic: UUID, bytes: ByteArray)

    protected open fun onConnected() {}

    protected open fun onDisconnected() {}

    fun characteristic(uuid: UUID): BluetoothGattCharacteristic = service.getCharacteristic(uuid)

    fun start() {
        if (isAdvertising) return
        isAdvertising = true
        main.post(advertiser)
    }

    fun stop() {
        isAdvertising = false
        main.removeCallbacks(advertiser)
        dropLink()
    }

    fun sleep() = stop()

    fun wake() = start()

    fun restart(downMs: Long) {
        stop()
        main.postDelayed({ start() }, downMs)
    }

    fun dropLink(status: Int = LINK_LOST) {
        val link = link ?: return
        if (link.connected) main.post { link.disconnect(status) }
    }

    /** Splits bytes into chunks of at most chunkSize and posts each as one notification, in order. */
    protected fun notify(characteristic: UUID, bytes: ByteArray, chunkSize: Int = mtu - 3) {
        val target = characteristic(characteristic)
        var from = 0
        while (from < bytes.size) {
            val chunk = bytes.copyOfRange(from, minOf(bytes.size, from + chunkSize))
            main.post { link?.takeIf { it.connected && it.notifying }?.notification(target, chunk) }
            from += chunkSize
        }
    }

    private val advertiser = object : Runnable {
        override fun run() {
            if (!isAdvertising) return
            // A connected battery stops advertising, as BLE peripherals do.
            if (!isConnected) advertise()
            main.postDelayed(this, ADVERTISE_INTERVAL)
        }
    }

    private fun advertise() {
        val scanner = adapter.bluetoothLeScanner ?: return
        val result = scanResult()
        // A copy: the app may start or stop a scan from inside its callback.
        for (scan in shadowOf(scanner).activeScans.toList()) {
            val callback = scan.scanCallback() ?: continue
            if (scan.scanFilters().isEmpty() || scan.scanFilters().any { it.matches(result) }) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
            }
        }
    }

    private fun scanResult(): ScanResult {
        // Advertising data: flags, complete 128-bit service UUID, complete local name.
        val nameBytes = name.toByteArray()
        val uuidBytes = ByteArray(16)
        val msb = serviceUuid.mostSignificantBits
        val lsb = serviceUuid.leastSignificantBits
        for (i in 0 until 8) {
            uuidBytes[i] = (lsb shr (8 * i)).toByte()
            uuidBytes[8 + i] = (msb shr (8 * i)).toByte()
        }
        val record = byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuidBytes +
            byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
        return ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos())
    }

    /** Called inside the app's connectGatt: takes the app's callback and answers asynchronously. */
    private fun attach(gatt: BluetoothGatt) {
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        val newLink = Link(gatt, shadow, shadow.gattCallback)
        shadow.setGattCallback(newLink)
        shadow.addDiscoverableService(service)
        for (characteristic in service.characteristics) {
            shadow.allowCharacteristicNotification(characteristic)
        }
        link = newLink
        links += newLink
        main.post { newLink.connectAttempt() }
    }

    /**
     * The radio link of one BluetoothGatt. ShadowBluetoothGatt calls it synchronously from the
     * app's calls; it forwards each callback to the app's callback through the main looper.
     */
    private inner class Link(
        val gatt: BluetoothGatt,
        val shadow: ShadowBluetoothGatt,
        val app: BluetoothGattCallback,
    ) : BluetoothGattCallback() {
        var connected = false
        var notifying = false
        private var disconnectStatus = BluetoothGatt.GATT_SUCCESS

        private fun deliver(block: () -> Unit) {
            // A closed gatt gets no more callbacks.
            main.post { if (!shadow.isClosed) block() }
        }

        private fun deliverLater(block: () -> Unit) {
            radio.schedule({ deliver(block) }, LINK_LATENCY, TimeUnit.MILLISECONDS)
        }

        fun connectAttempt() {
            if (shadow.isClosed || link !== this) return
            if (isAdvertising) {
                shadow.notifyConnection(macAddress)
            } else {
                deliverLater { app.onConnectionStateChange(gatt, NO_DEVICE, BluetoothProfile.STATE_DISCONNECTED) }
            }
        }

        fun disconnect(status: Int) {
            disconnectStatus = status
            shadow.notifyDisconnection(macAddress)
        }

        fun notification(characteristic: BluetoothGattCharacteristic, chunk: ByteArray) {
            deliver { app.onCharacteristicChanged(gatt, characteristic, chunk) }
        }

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // gatt.connect() after a lost link reaches here too; only an advertising battery
                // answers it.
                if (!isAdvertising) {
                    deliverLater { app.onConnectionStateChange(gatt, NO_DEVICE, BluetoothProfile.STATE_DISCONNECTED) }
                    return
                }
                link = this
                connected = true
                connectCount++
                onConnected()
                deliverLater { app.onConnectionStateChange(gatt, status, newState) }
            } else {
                val reported = if (disconnectStatus != BluetoothGatt.GATT_SUCCESS) disconnectStatus else status
                disconnectStatus = BluetoothGatt.GATT_SUCCESS
                val wasConnected = connected
                connected = false
                notifying = false
                if (wasConnected) onDisconnected()
                deliverLater { app.onConnectionStateChange(gatt, reported, newState) }
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            deliver { app.onServicesDiscovered(gatt, status) }
        }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (descriptor.uuid == CCCD) {
                notifying = descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            }
            deliver { app.onDescriptorWrite(gatt, descriptor, status) }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val bytes = characteristic.value.copyOf()
            deliver { app.onCharacteristicWrite(gatt, characteristic, status) }
            if (connected) main.post { if (link === this && connected) onWrite(characteristic.uuid, bytes) }
        }

        override fun onReadRemoteRssi(g: BluetoothGatt, ignored: Int, status: Int) {
            val value = rssi
            deliver { app.onReadRemoteRssi(gatt, value, status) }
        }

        override fun onMtuChanged(g: BluetoothGatt, newMtu: Int, status: Int) {
            mtu = newMtu
            deliver { app.onMtuChanged(gatt, newMtu, status) }
        }
    }
}
