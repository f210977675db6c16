/*
 * STAND-IN, not part of the app: a plain Bely battery (service 0xFF00) for runs and tests under
 * Robolectric, on StandInBattery. It answers the frames the app writes to FF02
 * (battery/bely/BelyBattery.kt, codes in BelyResponseType) from its own state, with notifications
 * on FF01 split into 20-byte chunks, so the app must reassemble them:
 *   read 0x03 basic info: total voltage (10 mV), signed current (10 mA), remaining and nominal
 *     capacity (10 mAh), cycles, production date, balance bits, protection bits, software version,
 *     state of charge (%), FET bits, cell count, sensor count and temperatures (0.1 K);
 *   read 0x04 cells (mV); read firmware/bootloader version, Bluetooth module version and
 *     communication address;
 *   writes: unlock, communication address, restart (drops the link, back after restartMs), reset
 *     to default (address back to factoryAddress, locked again), sleep (drops the link and stops
 *     advertising for sleepMs), and the firmware transfer (start with the size, data, end).
 * A firmware image is accepted after unlock; its first line ("... <id> <version> <type>", as the
 * stand-in server writes it) names the version the battery then reports.
 * Replies are DD, command, status (00 done, 80 refused), length, data, checksum, 77.
 */
package com.zenriren.stubs.battery

import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import com.zenriren.battery.bely.BelyBattery
import com.zenriren.battery.bely.BelyBatteryUtil
import com.zenriren.battery.bely.BelyResponseType
import java.io.ByteArrayOutputStream
import java.util.UUID

class BelyStandIn(
    name: String = "SX100-B12",
    macAddress: String = "A4:C1:38:20:00:01",
) : StandInBattery(
    name, macAddress, BelyBattery.serviceUUID,
    listOf(RX to PROPERTY_NOTIFY, TX to (PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE)),
) {
    companion object {
        val RX: UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb")
        val TX: UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")
        private const val DONE = 0x00
        private const val REFUSED = 0x80
    }

    val cellMillivolts = intArrayOf(3301, 3302, 3300, 3303)
    var centiAmps = -550
    var remainingCentiAh = 8500
    var nominalCentiAh = 10000
    var cycles = 12
    var productionDate = 0x2C21
    var balance = 0
    var protection = 0
    var softwareVersion = 0x10
    var stateOfCharge = 85
    var fet = 0x03
    val temperaturesDeciKelvin = intArrayOf(2981, 2986)
    var firmware = "1.4"
    var bootloader = "2.0"
    var bluetoothModule = "JDY_20231219"
    val factoryAddress = 0x01
    var address = factoryAddress
    var restartMs = 2000L
    var sleepMs = 60_000L
    var isUnlocked = false
        private set
    /** Commands received, in order; a refused one is listed too. */
    val commands = mutableListOf<BelyResponseType>()
    /** The last firmware image installed. */
    var installedImage: ByteArray? = null
        private set

    private var imageSize = -1
    private val image = ByteArrayOutputStream()

    override fun onConnected() {
        isUnlocked = false
    }

    override fun onWrite(characteristic: UUID, bytes: ByteArray) {
        if (characteristic != TX || bytes.size < 7) return
        val mode = bytes[1].toInt() and 0xFF
        val data = bytes.copyOfRange(4, bytes.size - 3)
        // A frame whose length or checksum is wrong is ignored, as the BMS does.
        if (!BelyBatteryUtil.frame(mode, bytes[2].toInt() and 0xFF, data).contentEquals(bytes)) return
        val type = BelyResponseType.values().find { it.command == bytes[2].toInt() and 0xFF } ?: return
        commands += type
        val isWrite = mode == 0x5A
        val reply: ByteArray? = when (type) {
            BelyResponseType.BASIC_INFO -> basicInfo()
            BelyResponseType.CELL_INFO -> words(cellMillivolts)
            BelyResponseType.FIRMWARE_VERSION -> (version(firmware) + version(bootloader))
            BelyResponseType.BLUETOOTH_MODULE_VERSION -> bluetoothModule.toByteArray(Charsets.US_ASCII)
            BelyResponseType.COMMUNICATION_ADDRESS -> if (isWrite) {
                address = data[0].toInt() and 0xFF
                byteArrayOf()
            } else byteArrayOf(address.toByte())
            BelyResponseType.UNLOCK -> if (data.contentEquals(BelyBattery.unlockValue)) {
                isUnlocked = true
                byteArrayOf()
            } else null
            BelyResponseType.RESET_TO_DEFAULT -> {
                address = factoryAddress
                isUnlocked = false
                byteArrayOf()
            }
            BelyResponseType.RESTART_BMS, BelyResponseType.SLEEP_MODE -> byteArrayOf()
            BelyResponseType.FIRMWARE_START -> if (isUnlocked && data.size == 4) {
                imageSize = data.fold(0) { size, byte -> (size shl 8) or (byte.toInt() and 0xFF) }
                image.reset()
                byteArrayOf()
            } else null
            BelyResponseType.FIRMWARE_DATA -> if (imageSize >= 0 && image.size() + data.size <= imageSize) {
                image.write(data)
                byteArrayOf()
            } else null
            BelyResponseType.FIRMWARE_END -> install()
        }
        reply(type, reply)
        // The reply goes out before the link drops.
        when (type) {
            BelyResponseType.RESTART_BMS -> restart(restartMs)
            BelyResponseType.SLEEP_MODE -> restart(sleepMs)
            else -> Unit
        }
    }

    private fun reply(type: BelyResponseType, data: ByteArray?) {
        val frame = BelyBatteryUtil.frame(type.command, if (data == null) REFUSED else DONE, data ?: byteArrayOf())
        notify(RX, frame, chunkSize = 20)
    }

    private fun basicInfo(): ByteArray {
        val out = ByteArrayOutputStream()
        fun word(value: Int) = out.write(byteArrayOf((value shr 8).toByte(), value.toByte()))
        word(cellMillivolts.sum() / 10)
        word(centiAmps)
        word(remainingCentiAh)
        word(nominalCentiAh)
        word(cycles)
        word(productionDate)
        word(balance)
        word(0)
        word(protection)
        out.write(byteArrayOf(softwareVersion.toByte(), stateOfCharge.toByte(), fet.toByte()))
        out.write(byteArrayOf(cellMillivolts.size.toByte(), temperaturesDeciKelvin.size.toByte()))
        out.write(words(temperaturesDeciKelvin))
        return out.toByteArray()
    }

    private fun words(values: IntArray): ByteArray =
        values.flatMap { listOf((it shr 8).toByte(), it.toByte()) }.toByteArray()

    private fun version(text: String): ByteArray =
        text.split(".").map { it.toInt().toByte() }.toByteArray()

    /** Installs a complete image whose first line names a "major.minor" version; else refuses. */
    private fun install(): ByteArray? {
        val received = image.toByteArray()
        val named = String(received.copyOf(minOf(received.size, 128)), Charsets.US_ASCII)
            .substringBefore('\n').split(' ').getOrNull(3)
        val isComplete = received.size == imageSize
        imageSize = -1
        if (!isComplete || named == null || !Regex("\\d+\\.\\d+").matches(named)) return null
        firmware = named
        installedImage = received
        return byteArrayOf()
    }
}
