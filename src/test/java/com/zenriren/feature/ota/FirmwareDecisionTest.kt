/*
 * Checks how BatteryManagerImpl sorts connected batteries into update and revoked entries. decide
 * builds an OtaUpdateService, loads the firmware catalogue through its otaRepository, pushes the
 * batteries into batteryDataFlow, and waits until batteriesToUpdate holds the expected number of
 * entries. Batteries come from bely, which varies only the name, firmware version and Bluetooth
 * module, and results are looked up by original name.
 */
package com.zenriren.feature.ota

import com.zenriren.AppHarness
import com.zenriren.battery.state.BatteryType
import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.feature.battery_manager.BatteryData
import com.zenriren.feature.battery_manager.BatteryManagerImpl
import com.zenriren.feature.battery_manager.BelyBatteryType
import com.zenriren.feature.ota.info.model.BatteryFWInfoBaseModel
import com.zenriren.feature.ota.info.model.RevokedBatteryFwInfo
import com.zenriren.feature.ota.info.model.UpdatableBatteryFwInfo
import com.zenriren.feature.ota.update.service.OtaUpdateService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The update/revoked decision of BatteryManagerImpl against the stand-in server's catalogue
 * (stubs/server/catalogue.json): SX150 covers B1..B49, NMEA ids 20-22, an override for B30.
 */
@RunWith(RobolectricTestRunner::class)
class FirmwareDecisionTest {

    companion object {
        /**
         * Runs once before this class's first test, with shutDown after its last.
         */
        @BeforeClass @JvmStatic fun serve() = AppHarness.serve()
        @AfterClass @JvmStatic fun shutDown() = AppHarness.shutDown()
    }

    /**
     * The MAC's last byte comes from the name's last two characters, so "SX150-B20" gives
     * "AA:00:00:00:00:20", and the module string gets a "BLE_" prefix; every other field is the
     * same for each battery.
     */
    private fun bely(name: String, fw: String, btModule: String) = BatteryData(
        BatteryType.BELY, -60, 0, 0, name, name, "AA:00:00:00:00:${name.takeLast(2)}", false,
        ConnectionState.Connected, fw, "1.0", "BLE_$btModule", "1.0",
        BatteryValuesModel(name, true, 1, 0.0, 100.0, 1280.0, 50.0, 640.0, 13.2, 0.0, 0.5, 50.0, null,
            emptyList(), arrayOf(), arrayOf())
    )

    /** Hands the batteries to the app's own BatteryManager and returns its decision by name. */
    private fun decide(vararg batteries: BatteryData, expected: Int): Map<String, BatteryFWInfoBaseModel> {
        // create() runs onCreate, which is what makes batteryManager and otaRepository available;
        // the service is never started.
        val service = Robolectric.buildService(OtaUpdateService::class.java).create().get()
        val manager = service.batteryManager as BatteryManagerImpl
        return runBlocking {
            // Awaited before the batteries are emitted, so the catalogue is in place when the
            // manager decides.
            service.otaRepository.checkFirmwareInfo()
            manager.batteryDataFlow.tryEmit(batteries.toList())
            // Waits on the count only, so a wrong entry of the right count ends the wait and fails
            // later in getValue; it throws TimeoutCancellationException after ten seconds.
            withTimeout(10_000) { manager.batteriesToUpdate.first { it.size == expected } }
        }.associateBy { it.originalName }
    }

    @Test
    fun newBluetoothModuleIsOfferedTheCatalogueTarget() {
        // Five batteries, but only three may be offered an update: B11 already runs 1.5 and B60
        // lies outside the catalogue's range.
        val result = decide(
            bely("SX150-B20", "1.4", "20231219"),  // NMEA id
            bely("SX150-B10", "1.4", "20240101"),  // Victron
            bely("SX150-B30", "1.4", "20240101"),  // override by batteryIds
            bely("SX150-B11", "1.5", "20240101"),  // already on the target
            bely("SX150-B60", "1.4", "20240101"),  // outside from..till
            expected = 3
        )

        // getValue throws NoSuchElementException if the battery got no entry, and the cast fails
        // if it was reported as revoked.
        val nmea = result.getValue("SX150-B20") as UpdatableBatteryFwInfo
        assertEquals(listOf("bl12", "1.5", BelyBatteryType.NMEA_2000),
            listOf(nmea.newFWId, nmea.newFWVersion, nmea.belyBatteryType))
        val victron = result.getValue("SX150-B10") as UpdatableBatteryFwInfo
        assertEquals(listOf("bl12", "1.5", BelyBatteryType.VICTRON),
            listOf(victron.newFWId, victron.newFWVersion, victron.belyBatteryType))
        assertEquals("Better cell balancing at low temperature.", victron.changeLogEn)
        val custom = result.getValue("SX150-B30") as UpdatableBatteryFwInfo
        // B30 gets the override's own id and version instead of the model target "bl12" 1.5.
        assertEquals(listOf("bl12-custom", "1.6"), listOf(custom.newFWId, custom.newFWVersion))
    }

    @Test
    fun oldBluetoothModuleOnlyReportsRevokedFirmware() {
        // Only B12 and B21 should be listed; B13 runs a version revoked for another type, and B14
        // has an update that is not offered on this module.
        val result = decide(
            bely("SX150-B12", "1.3", "20231218"),  // revoked for Victron
            bely("SX150-B21", "1.2", "20231218"),  // revoked for NMEA 2000
            bely("SX150-B13", "1.2", "20231218"),  // 1.2 is revoked only for NMEA 2000
            bely("SX150-B14", "1.4", "20231218"),  // update exists, but not offered
            expected = 2
        )

        assertEquals("Charging may stop early below 5 °C.",
            (result.getValue("SX150-B12") as RevokedBatteryFwInfo).issue)
        val nmea = result.getValue("SX150-B21") as RevokedBatteryFwInfo
        // The revoked entry keeps the battery's current version, 1.2, next to the issue text.
        assertEquals(listOf("The NMEA 2000 address is lost after a restart.", "1.2"),
            listOf(nmea.issue, nmea.currentFWVersion))
    }
}
