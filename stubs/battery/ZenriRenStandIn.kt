/*
 * STAND-IN, not part of the app: a plain ZenriRen battery (UART service 6e400001-...) for runs and
 * tests under Robolectric, on StandInBattery. It answers the app's two ASCII requests
 * (battery/zenriren/ZenriRenBattery.kt) from its own state:
 *   function 0x10 -> reply 0x90: cycle life, remaining, full-charged and nominal capacity (0.1 Ah);
 *   function 0x02 -> reply 0x82: 7 bytes the app skips, 16 cells (mV), charging and discharging
 *   current (0.01 A), 4 temperatures (degrees C + 40), status word, alarm, balance, discharge
 *   count, cycles and state of charge (%).
 * Frames are ":" + hex + "~"; a reply's header is address, function, payload length and a 16-bit
 * sum of the payload (the app reads the last two without checking them). Replies go out as 20-byte
 * notifications (chunkSize), so the app must reassemble them.
 */
package com.zenriren.stubs.battery

import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import java.util.UUID

class ZenriRenStandIn(
    name: String = "ZenriRen-12100",
    macAddress: String = "C4:DE:E2:10:00:01",
) : StandInBattery(
    name, macAddress, SERVICE,
    listOf(RX to (PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE), TX to PROPERTY_NOTIFY),
) {
    companion object {
        val SERVICE: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val RX: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        val TX: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
    }

    var address = 0x01
    val cellMillivolts = IntArray(16).also { for (i in 0 until 4) it[i] = 3300 + i }
    var chargingCentiAmps = 0
    var dischargingCentiAmps = 1250
    val temperaturesRaw = intArrayOf(65, 66, 64, 65)
    var status = 0xF002
    var alarm = 0
    var balance = 0
    var dischargeCount = 3
    var cycles = 12
    var stateOfCharge = 85
    var cycleLife = 4000
    var remainingDeciAh = 850
    var fullChargedDeciAh = 1000
    var nominalDeciAh = 1000
    var chunkSize = 20
    /** Requests received, as their hex text. */
    val requests = mutableListOf<String>()

    private val received = StringBuilder()

    override fun onConnected() {
        received.clear()
    }

    override fun onWrite(characteristic: UUID, bytes: ByteArray) {
        if (characteristic != RX) return
        received.append(String(bytes))
        while (true) {
            val start = received.indexOf(":")
            val end = received.indexOf("~", start + 1)
            if (start < 0 || end < 0) break
            val hex = received.substring(start + 1, end)
            received.delete(0, end + 1)
            requests += hex
            answer(hex)
        }
    }

    private fun answer(request: String) {
        val function = request.substring(2, 4).toIntOrNull(16) ?: return
        val payload = StringBuilder()
        when (function) {
            0x10 -> {
                u16(payload, cycleLife)
                u16(payload, remainingDeciAh)
                u16(payload, fullChargedDeciAh)
                u16(payload, nominalDeciAh)
            }
            0x02 -> {
                for (i in 0 until 7) u8(payload, 0)
                for (mv in cellMillivolts) u16(payload, mv)
                u16(payload, chargingCentiAmps)
                u16(payload, dischargingCentiAmps)
                for (t in temperaturesRaw) u8(payload, t)
                u16(payload, status)
                u8(payload, alarm)
                u16(payload, balance)
                u16(payload, dischargeCount)
                u16(payload, cycles)
                u8(payload, stateOfCharge)
            }
            else -> return
        }
        val data = payload.chunked(2).map { it.toInt(16) }
        val frame = StringBuilder(":")
        u8(frame, address)
        u8(frame, function or 0x80)
        u8(frame, data.size)
        u16(frame, data.sum())
        frame.append(payload).append('~')
        notify(TX, frame.toString().toByteArray(), chunkSize)
    }

    private fun u8(out: StringBuilder, value: Int) {
        out.append("%02X".format(value and 0xFF))
    }

    private fun u16(out: StringBuilder, value: Int) {
        out.append("%04X".format(value and 0xFFFF))
    }
}
