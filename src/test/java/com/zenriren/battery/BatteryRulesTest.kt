package com.zenriren.battery

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import com.zenriren.R
import com.zenriren.battery.reader.ZenriRenBatteryReader
import com.zenriren.battery.state.BatteryType
import com.zenriren.common.AdvertisementConvertor
import com.zenriren.feature.status.model.BatteryStatus
import com.zenriren.stubs.battery.ZenriRenStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The reading rules: RSSI scaling, name classification, ZenriRen fields, status bits and
 * temperature offsets, and frames split across notifications.
 */
@RunWith(RobolectricTestRunner::class)
class BatteryRulesTest {
    private val rig = BatteryRig()

    @After
    fun tearDown() = rig.close()

    @Test
    fun rssiIsClampedToMinus100Minus60AndRoundedHalfToEven() {
        // Each pair is rssi to (bars, percent). The values fit a linear scale over the clamped
        // range. At -80, halfway, 2.5 bars rounds to 2 and gives 50 %. At -65 the scale gives
        // 4.375 bars and 87.5 %, which round to 4 and 88. Readings outside the range take the
        // values at its ends.
        val cases = listOf(-120 to (0 to 0), -100 to (0 to 0), -80 to (2 to 50), -65 to (4 to 88), -60 to (5 to 100), -30 to (5 to 100))
        for ((rssi, expected) in cases) {
            val actual = AdvertisementConvertor.convertRssiToAppRange(rssi) to AdvertisementConvertor.convertRssiToPercent(rssi)
            assertEquals("rssi $rssi", expected, actual)
        }
    }

    @Test
    fun namesDecideTheBatteryTypeAndBelyNamesWin() {
        val names = mapOf(
            "A4:C1:38:00:00:01" to "SX60-B3",
            "A4:C1:38:00:00:02" to "zenriren 12100",
            "A4:C1:38:00:00:03" to "SV12150-SX100",
            "A4:C1:38:00:00:04" to "Headphones",
        )
        val adapter = BluetoothAdapter.getDefaultAdapter()
        for ((mac, name) in names) {
            val device = adapter.getRemoteDevice(mac)
            shadowOf(device).setName(name)
            // Each device goes in with RSSI -70 and no scan record, so its name is the only thing
            // that can decide the type.
            rig.await { rig.manager.addScanResult(ScanResult(device, null, -70, 0)) }
        }
        val types = rig.await { rig.manager.getBatteries() }.associate { it.batteryName to it.type }
        // An unrecognised name adds no battery, and a name expected as Bely stays Bely even when
        // it also holds other text.
        assertEquals(
            mapOf("SX60-B3" to BatteryType.BELY, "zenriren 12100" to BatteryType.ZENRIREN, "SV12150-SX100" to BatteryType.BELY),
            types,
        )
    }

    @Test
    fun zenriRenHexFieldsAreSignedOrUnsignedAsRead() {
        // Each read takes its width in order, so the ten hex digits split into two, two and one
        // byte. The first pair read as signed gives null, the same bits read as unsigned give
        // 0xFF38, and a read past the end gives null.
        val reader = ZenriRenBatteryReader("FF38FF38C8")
        assertNull(reader.readShort())
        assertEquals(0xFF38.toUShort(), reader.readUShort())
        assertEquals(200.toUByte(), reader.readUByte())
        assertNull(reader.readUByte())
    }

    @Test
    fun zenriRenStatusBitsTemperatureOffsetAndLargeCounts() {
        val standIn = ZenriRenStandIn().apply {
            // Two status bits are set at once; exactly the two statuses asserted below must come
            // out, in that order.
            status = 0x0004 or 0x0100
            // A raw 30 must read as -10.0, which pins down the temperature offset the reader
            // applies.
            temperaturesRaw[0] = 30
            // 40000 is above the signed 16-bit maximum of 32767, so the cycle count must be read
            // unsigned.
            cycles = 40000
            start()
        }
        rig.connected(standIn.macAddress)
        rig.waitUntil { rig.battery(standIn.macAddress)!!.batteryDataInfo.cycle != null }
        val values = rig.battery(standIn.macAddress)!!.batteryDataInfo
        assertEquals(-10.0, values.temperature[0])
        assertEquals(40000, values.cycle)
        val active = values.detailedStatuses.filter { it.isActive }.map { it.status }
        assertEquals(listOf(BatteryStatus.OVER_VOLTAGE_PROTECTION, BatteryStatus.CHARGING_HIGH_TEMPERATURE), active)
        // The preview text must be the over-voltage message.
        assertEquals(rig.app.getString(R.string.working_over_voltage_protection), values.previewStatus)
    }

    @Test
    fun repliesSplitIntoSingleBytesAreReassembled() {
        val standIn = ZenriRenStandIn().apply { chunkSize = 1; start() }
        rig.connected(standIn.macAddress)
        rig.waitUntil { rig.battery(standIn.macAddress)!!.batteryDataInfo.percentCapacity != null }
        assertEquals(85.0, rig.battery(standIn.macAddress)!!.batteryDataInfo.percentCapacity!!, 1e-9)
    }
}
