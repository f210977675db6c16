package com.zenriren.battery.bely

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.ScanResult
import com.zenriren.R
import com.zenriren.battery.BatteryRig
import com.zenriren.battery.base.BaseBattery
import com.zenriren.battery.reader.BelyBytesReader
import com.zenriren.battery.state.BatteryType
import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.common.AdvertisementConvertor
import com.zenriren.data.ble.device.AppBluetoothDevice
import com.zenriren.data.ble.device.OnCharacteristicChanged
import com.zenriren.feature.battery_manager.OnBatteryStateUpdated
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.stubs.battery.BelyStandIn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Bely polling through BatteryManagerImpl's BelyBattery against the stand-in Bely battery, and the
 * reply rules BelyBattery owns.
 */
@RunWith(RobolectricTestRunner::class)
class BelyBatteryTest {
    private val rig = BatteryRig()
    private val standIn = BelyStandIn()
    private val mac = standIn.macAddress

    @After
    fun tearDown() = rig.close()

    private fun polledValues(): BatteryValuesModel {
        standIn.start()
        rig.connected(mac)
        // A filled cycle count marks a completed poll.
        rig.waitUntil { rig.battery(mac)!!.batteryDataInfo.cycle != null }
        return rig.battery(mac)!!.batteryDataInfo
    }

    @Test
    fun pollReadsBelyValues() {
        val values = polledValues()
        assertEquals(13.206, values.voltage!!, 1e-9)
        assertEquals(-5.5, values.current)
        assertEquals(100.0, values.nominalCapacityA)
        assertEquals(0.85, values.percentCapacityFraction)
        assertEquals(85.0, values.percentCapacity)
        assertEquals(12, values.cycle)
        assertEquals(listOf(3.301, 3.302, 3.3, 3.303, null), values.cellVoltage.take(5))
        // Only two temperature sensors report; the other two slots stay null.
        assertEquals(listOf(25.0, 25.5, null, null), values.temperature.toList())
        assertEquals(rig.app.getString(R.string.working_discharging), values.previewStatus)
        val battery = rig.battery(mac)!!
        assertEquals(BatteryType.BELY, battery.type)
        assertEquals("1.4", battery.fwVersion)
        assertEquals("20231219", battery.bluetoothModuleOnlyNumberVersion)
    }

    @Test
    fun currentIsSignedAndTemperaturesAreTenthsOfKelvin() {
        // 1234 centiamps must read as a positive 12.34 A, which checks the signed current on the
        // charging side.
        standIn.centiAmps = 1234
        // The values are tenths of a kelvin: 2631 reads as -10.0 and 2731 as 0.0, an offset of
        // 273.1 K.
        standIn.temperaturesDeciKelvin[0] = 2631
        standIn.temperaturesDeciKelvin[1] = 2731
        // Together with the positive current, these two protection bits must yield the five active
        // statuses below, in that order.
        standIn.protection = 0x0010 or 0x0100

        val values = polledValues()

        assertEquals(12.34, values.current)
        assertEquals(listOf(-10.0, 0.0), values.temperature.take(2))
        val shown = values.detailedStatuses.filter { it.isActive }.map { it.status.name }
        assertEquals(listOf("CHARGING", "CHARGING_OVER_CURRENT_PROTECTION", "CHARGING_HIGH_TEMPERATURE",
            "DISCHARGING_ENABLED_DISABLED", "CHARGING_ENABLED_DISABLED"), shown)
    }

    @Test
    fun repliesAreJoinedFromChunksAndCheckedBySum() {
        // The first commit's request frames: the checksum is 0x10000 minus the sum after the mode.
        assertArrayEquals(bytes(0xDD, 0xA5, 0x03, 0x00, 0xFF, 0xFD, 0x77), BelyBatteryUtil.readRequest(BelyResponseType.BASIC_INFO))
        assertArrayEquals(bytes(0xDD, 0xA5, 0x04, 0x00, 0xFF, 0xFC, 0x77), BelyBatteryUtil.readRequest(BelyResponseType.CELL_INFO))

        // The device is built from a bare scan result; nothing connects, and the battery only gets
        // the frames fed to it below.
        val scanResult = ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), null, -60, 0)
        val device = AppBluetoothDevice(rig.app, scanResult, with(AdvertisementConvertor) { scanResult.toAd() }, rig.logger)
        // Updates are ignored, so the deferred is the only thing observed.
        val updates = object : OnBatteryStateUpdated {
            override suspend fun onBatteryUpdated(battery: BaseBattery) = Unit
        }
        // The battery is built with GlobalScope and a new BluetoothHelper, so none of the
        // manager's wiring is involved.
        val battery = BelyBattery(updates, device, GlobalScope, BluetoothHelper(rig.app), rig.logger)
        val waiting = CompletableDeferred<BelyBytesReader>()
        // The battery must complete the deferred stored under CELL_INFO once a whole reply passes
        // its check.
        battery.deferredMap[BelyResponseType.CELL_INFO] = waiting
        val cells = bytes(0x0C, 0xE5, 0x0C, 0xE6, 0x0C, 0xE4, 0x0C, 0xE7, 0x0C, 0xE5, 0x0C, 0xE6, 0x0C, 0xE4, 0x0C, 0xE7)
        // frame wraps the cell bytes into a reply for mode 0x04, the same mode as the CELL_INFO
        // request above.
        val reply = BelyBatteryUtil.frame(0x04, 0x00, cells)
        // One byte of a copy is changed, and this corrupted reply must not complete the deferred.
        val corrupt = reply.copyOf().also { it[5] = 0x0D }
        val characteristic = BluetoothGattCharacteristic(BelyStandIn.RX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        // receive delivers one slice of a frame as a single notification on the RX characteristic.
        fun receive(frame: ByteArray, from: Int, to: Int) =
            battery.tryReadBasicOrCellInfo(OnCharacteristicChanged(characteristic, frame.copyOfRange(from, to)))

        // Splitting at 20 bytes matches the notification payload at the default BLE MTU of 23.
        receive(corrupt, 0, 20)
        receive(corrupt, 20, corrupt.size)
        assertFalse(waiting.isCompleted)
        // A new frame start replaces the bytes kept so far.
        receive(reply, 0, 20)
        assertFalse(waiting.isCompleted)
        receive(reply, 20, reply.size)
        // Only the whole frame, with a matching sum, completes the wait.
        assertTrue(waiting.isCompleted)
    }

    /**
     * Taking Ints keeps hex literals above 0x7F readable; toByte wraps them into signed bytes.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
}
