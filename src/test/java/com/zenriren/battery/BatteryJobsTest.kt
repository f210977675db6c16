package com.zenriren.battery

import android.bluetooth.BluetoothAdapter
import android.os.Environment
import androidx.lifecycle.Lifecycle
import com.zenriren.battery.state.BatteryType
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.feature.status.model.BatteryStatus
import com.zenriren.stubs.battery.ZenriRenStandIn
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * One test per Bluetooth job, through BatteryManagerImpl and ScannerObserverImpl as di/ builds
 * them, against the stand-in ZenriRen battery.
 */
@RunWith(RobolectricTestRunner::class)
class BatteryJobsTest {
    private val rig = BatteryRig()
    private val standIn = ZenriRenStandIn().apply { start() }
    private val mac = standIn.macAddress

    /**
     * Closing the rig stops the manager's polling between tests.
     */
    @After
    fun tearDown() = rig.close()

    @Test
    fun scanTurnsAdvertisementsIntoBatteriesUntilStop() {
        standIn.rssi = -65
        // scanned returns at the first advertisement, which comes before the RSSI wait below.
        rig.scanned(mac)
        // The second advertisement brings the scan result's RSSI: -65 dBm is 4 bars, 88 %.
        rig.waitUntil { rig.battery(mac)!!.rssi == 4 }
        val battery = rig.battery(mac)!!
        assertEquals(standIn.name, battery.batteryName)
        assertEquals(BatteryType.ZENRIREN, battery.type)
        assertEquals(88, battery.rssiPercent)

        // ON_STOP must end every active scan on the shadow scanner.
        rig.lifecycle(Lifecycle.Event.ON_STOP)
        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        rig.waitUntil { scanner.activeScans.isEmpty() }
    }

    @Test
    fun connectShowsTheBatteryAsConnected() {
        rig.connected(mac)
        assertTrue(standIn.isConnected)
        // first suspends until the connected list holds something, so the assertion sees the list
        // after the connect has settled.
        val connected = rig.await { rig.manager.connectedBatteriesDataFlow.first { it.isNotEmpty() } }
        assertEquals(listOf(mac), connected.map { it.macAddress })
    }

    @Test
    fun failedConnectIsNotConnected() {
        rig.scanned(mac)
        standIn.stop()
        rig.await { rig.manager.connectBattery(mac, true) }
        // The 1 s poll may already be trying again (Connecting); either way it is not connected.
        assertFalse(rig.battery(mac)!!.connectionState is ConnectionState.Connected)
        assertEquals(0, standIn.connectCount)
        // Each of the six attempts opened a client; only the last one is left open.
        assertEquals(1, standIn.openClients)

        // Once the attempts are used up, the poll reconnects when the battery is back.
        standIn.start()
        rig.waitUntil { standIn.isConnected }
    }

    @Test
    fun pollReadsZenriRenValues() {
        rig.connected(mac)
        // A filled cycle count is the sign that a full poll has been read.
        rig.waitUntil { rig.battery(mac)!!.batteryDataInfo.cycle != null }
        val values = rig.battery(mac)!!.batteryDataInfo
        assertEquals(13.206, values.voltage!!, 1e-9)
        assertEquals(-12.5, values.current!!, 1e-9)
        assertEquals(100.0, values.nominalCapacityA!!, 1e-9)
        assertEquals(85.0, values.remainingCapacityA!!, 1e-9)
        assertEquals(0.85, values.percentCapacityFraction!!, 1e-9)
        assertEquals(85.0, values.percentCapacity!!, 1e-9)
        assertEquals(12, values.cycle)
        assertEquals(listOf(25.0, 26.0, 24.0, 25.0), values.temperature.toList())
        assertEquals(3.3, values.cellVoltage[0]!!, 1e-9)
        assertTrue(values.detailedStatuses.single { it.status == BatteryStatus.DISCHARGING }.isActive)
        assertEquals(listOf("001031000E05", "000250000E03"), standIn.requests.take(2))
    }

    @Test
    fun disconnectLeavesTheConnectedList() {
        rig.connected(mac)
        rig.await { rig.manager.disconnectBattery(mac) }
        rig.waitUntil { !standIn.isConnected }
        // The 1 s poll may already be trying again (Connecting); either way it is not connected.
        assertFalse(rig.battery(mac)!!.connectionState is ConnectionState.Connected)
        // The connected list must become empty; if it never does, await fails through the rig's
        // timeout.
        rig.await { rig.manager.connectedBatteriesDataFlow.first { it.isEmpty() } }
    }

    @Test
    fun lostLinkReconnectsThroughThePoll() {
        rig.connected(mac)
        standIn.dropLink()
        rig.waitUntil { standIn.connectCount == 2 }
        rig.waitUntil { rig.battery(mac)!!.batteryDataInfo.cycle != null }
        assertTrue(rig.battery(mac)!!.connectionState is ConnectionState.Connected)
    }

    @Test
    fun logIsSavedInTheAppsDocumentsFolder() {
        // toggleLog returns the new logging state: true when it turns logging on, false when it
        // turns it off.
        assertTrue(rig.await { rig.manager.toggleLog() })
        rig.connected(mac)
        assertEquals(false, rig.await { rig.manager.toggleLog() })
        val folder = rig.app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
        // Exactly one file with this prefix must be in the app's documents folder.
        val log = folder.listFiles()!!.single { it.name.startsWith("Zenriren_") }.readText()
        assertTrue(log.startsWith("Init text 500034"))
        assertTrue(log.contains("${standIn.name} initConnection() CONNECTED FULL"))
    }
}
