package com.zenriren.battery.bely

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zenriren.R
import com.zenriren.battery.base.BaseBattery
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.battery.reader.BelyBytesReader
import com.zenriren.common.AdvertisementConvertor
import com.zenriren.data.ble.device.AppBluetoothDevice
import com.zenriren.data.ble.device.OnCharacteristicChanged
import com.zenriren.feature.battery_manager.OnBatteryStateUpdated
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.stubs.battery.BelyStandIn
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Bely polling through BelyBattery against the stand-in battery, and the reply rules it owns.
 */
@RunWith(RobolectricTestRunner::class)
class BelyBatteryTest {

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val logger by lazy { BatteryLogger(context) }

    @After
    fun tearDown() {
        scope.cancel()
    }

    /** Runs block off the main thread while the main looper delivers the battery's callbacks. */
    private fun <T> await(block: suspend () -> T): T {
        val result = scope.async { block() }
        val deadline = System.currentTimeMillis() + 10_000
        while (!result.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
        return runBlocking { result.await() }
    }

    private fun battery(scanResult: ScanResult): BelyBattery {
        val device = AppBluetoothDevice(context, scanResult, with(AdvertisementConvertor) { scanResult.toAd() }, logger)
        val callback = object : OnBatteryStateUpdated {
            override suspend fun onBatteryUpdated(battery: BaseBattery) = Unit
        }
        return BelyBattery(callback, device, scope, BluetoothHelper(context), logger)
    }

    private fun connectedBattery(standIn: BelyStandIn): BelyBattery {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        standIn.start()
        var found: ScanResult? = null
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                found = result
            }
        }
        val scanner = BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner
        scanner.startScan(callback)
        shadowOf(Looper.getMainLooper()).idle()
        scanner.stopScan(callback)
        return battery(found!!).also { battery -> await { battery.connect(waitOnConnect = true) } }
    }

    @Test
    fun pollsTheStandInIntoValues() {
        val battery = connectedBattery(BelyStandIn())

        await { battery.requestBasicData() }

        val values = battery.batteryValues
        assertEquals(13.206, values.voltage!!, 1e-9)
        assertEquals(-5.5, values.current)
        assertEquals(100.0, values.nominalCapacityA)
        assertEquals(0.85, values.percentCapacityFraction)
        assertEquals(85.0, values.percentCapacity)
        assertEquals(12, values.cycle)
        assertEquals(listOf(3.301, 3.302, 3.3, 3.303, null), values.cellVoltage.take(5))
        assertEquals(listOf(25.0, 25.5, null, null), values.temperature.toList())
        assertEquals(context.getString(R.string.working_discharging), values.previewStatus)
        assertEquals("1.4", battery.fwVersion)
        assertEquals("20231219", battery.bluetoothModuleOnlyNumberVersion)
    }

    @Test
    fun currentIsSignedAndTemperaturesAreTenthsOfKelvin() {
        val standIn = BelyStandIn().apply {
            centiAmps = 1234
            temperaturesDeciKelvin[0] = 2631
            temperaturesDeciKelvin[1] = 2731
            protection = 0x0010 or 0x0100
        }
        val battery = connectedBattery(standIn)

        await { battery.requestBasicData() }

        val values = battery.batteryValues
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

        val adapter = BluetoothAdapter.getDefaultAdapter()
        val battery = battery(ScanResult(adapter.getRemoteDevice("A4:C1:38:20:00:09"), null, -60, 0))
        val waiting = CompletableDeferred<BelyBytesReader>()
        battery.deferredMap[BelyResponseType.CELL_INFO] = waiting
        val reply = BelyBatteryUtil.frame(0x04, 0x00, bytes(0x0C, 0xE5, 0x0C, 0xE6, 0x0C, 0xE4, 0x0C, 0xE7, 0x0C, 0xE5, 0x0C, 0xE6, 0x0C, 0xE4, 0x0C, 0xE7))
        val corrupt = reply.copyOf().also { it[5] = 0x0D }
        val characteristic = BluetoothGattCharacteristic(BelyStandIn.RX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        fun receive(frame: ByteArray, from: Int, to: Int) =
            battery.tryReadBasicOrCellInfo(OnCharacteristicChanged(characteristic, frame.copyOfRange(from, to)))

        receive(corrupt, 0, 20)
        receive(corrupt, 20, corrupt.size)
        assertFalse(waiting.isCompleted)
        // A new frame start replaces the bytes kept so far.
        receive(reply, 0, 20)
        assertFalse(waiting.isCompleted)
        receive(reply, 20, reply.size)
        assertTrue(waiting.isCompleted)
    }

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
}
