/*
 * Checks the menu's rules: search and ordering in ScanViewModel, the rename save actions,
 * auto-connect storage, and the mapping of BatteryData to a device item. ScanViewModel is built
 * from interface fakes made by unused(), whose members throw unless a test object overrides them.
 * So the search test passes only while the view model touches nothing beyond batteryDataFlow,
 * batteriesToUpdate, getBatteries and getIsUpdatePopupWasShown.
 */
package com.zenriren.feature.menu

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import com.zenriren.battery.state.BatteryType
import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.data.local.devices.DeviceLocalSourceImpl
import com.zenriren.data.repo.RepoResult
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.data.repo.device.DeviceRepositoryImpl
import com.zenriren.data.repo.ota.OtaRepository
import com.zenriren.data.repo.settings.SettingsRepository
import com.zenriren.feature.battery_manager.BatteryData
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.battery_manager.BelyBatteryType
import com.zenriren.feature.menu.mapper.toDeviceItem
import com.zenriren.feature.menu.scope.rename.RenameDialogCompactSave
import com.zenriren.feature.menu.scope.rename.RenameDialogExpandedSave
import com.zenriren.feature.menu.widget.ConnectButtonState
import com.zenriren.feature.ota.info.state.OtaInfoStateProvider
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuRulesTest {

    @Test
    fun searchIsTrimmedCaseInsensitiveOnNameDisplayNameOrMacAndListsAreSortedByName() {
        // The first two are connected and the last two are not, and shown lists connected items
        // before available ones.
        val batteries = listOf(
            battery("ZR Battery 10", "AA:00:00:00:00:10", connected = true),
            battery("zr battery 2", "AA:00:00:00:00:02", connected = true),
            battery("Bely 7", "BB:00:00:00:00:07", display = "Boat"),
            battery("Bely 1", "BB:00:00:00:00:01"),
        )
        val viewModel = scanViewModel(batteries)
        viewModel.updateConnectedDevices()

        // Applies the filter and takes the next value of data, failing after 5 s if none comes.
        fun shown(search: String): List<String> = runBlocking {
            viewModel.filter(search)
            withTimeout(5000) { viewModel.data.first() }
                .let { (it.connectedDevices + it.availableDevices).map { item -> item.name } }
        }

        // "zr battery 2" comes before "ZR Battery 10", which plain case-insensitive string order
        // would not give; Bely 7 is listed as "Boat", its display name.
        assertEquals(listOf("zr battery 2", "ZR Battery 10", "Bely 1", "Boat"), shown(""))
        assertEquals(listOf("zr battery 2", "ZR Battery 10"), shown("  ZR BATTERY "))
        assertEquals(listOf("Boat"), shown("boat"))
        // Matches the MAC after the leading space is trimmed and the case is ignored.
        assertEquals(listOf("Bely 1"), shown(" bb:00:00:00:00:01"))
    }

    @Test
    fun savingABlankNameRestoresTheAdvertisedNameUnderTheMac() {
        val saved = mutableListOf<Pair<String, String>>()
        val onSave = { address: String, name: String -> saved += address to name }
        // Each save object is called at once; a name of only spaces, like an empty one, saves the
        // advertised name "ZR 1" under the address.
        RenameDialogCompactSave(onSave, "AA:01", mutableStateOf("  "), "ZR 1")()
        RenameDialogExpandedSave(onSave, "AA:01", mutableStateOf(""), "ZR 1")()
        RenameDialogCompactSave(onSave, "AA:01", mutableStateOf("Boat"), "ZR 1")()
        assertEquals(listOf("AA:01" to "ZR 1", "AA:01" to "ZR 1", "AA:01" to "Boat"), saved)
    }

    @Test
    fun autoConnectAddressesAreStoredOnceAndRemovedUpToTheLast() = runBlocking {
        // A real preferences file under the name "devices" backs the repository, so the test reads
        // back what was actually stored.
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("devices", 0)
        val repository = DeviceRepositoryImpl(DeviceLocalSourceImpl(preferences))
        fun addresses() = runBlocking { (repository.getAutoConnectedDeviceAddresses() as RepoResult.Success).data }

        repository.addAutoConnectedDeviceAddress("AA:01")
        // Adding the same address twice stores it once.
        repository.addAutoConnectedDeviceAddress("AA:01")
        repository.addAutoConnectedDeviceAddress("AA:02")
        assertEquals(listOf("AA:01", "AA:02"), addresses())
        repository.deleteAutoConnectedDeviceAddress("AA:01")
        repository.deleteAutoConnectedDeviceAddress("AA:02")
        assertEquals(emptyList<String>(), addresses())
        // Deleting every address still leaves storage that can take a new one.
        repository.addAutoConnectedDeviceAddress("AA:03")
        assertEquals(listOf("AA:03"), addresses())
    }

    @Test
    fun itemShowsDisplayNameKeepsAdvertisedNameAndMapsConnectionToButton() {
        val item = battery("ZR 1", "AA:01", display = "Boat").toDeviceItem()
        assertEquals(
            listOf("AA:01", "Boat", "ZR 1", "1.2", "3", "victron", true),
            listOf(item.macAddress, item.name, item.originalName, item.fw, item.bLEVersionOnlyNumber,
                item.belyBatteryType?.type, item.isAutoConnect)
        )
        val connections = listOf(ConnectionState.Connected, ConnectionState.Connecting,
            ConnectionState.Disconnecting, ConnectionState.Disconnected(8))
        assertEquals(
            listOf(ConnectButtonState.CONNECTED, ConnectButtonState.CONNECTING,
                ConnectButtonState.DISCONNECTED, ConnectButtonState.DISCONNECTED),
            connections.map { battery("ZR 1", "AA:01", connection = it).toDeviceItem().connectState }
        )
    }

    /**
     * Builds a BELY battery whose second BatteryValuesModel value is the connected flag and whose
     * other readings are all null.
     */
    private fun battery(
        name: String,
        mac: String,
        display: String = name,
        connected: Boolean = false,
        connection: ConnectionState = ConnectionState.Disconnected(),
    ) = BatteryData(
        type = BatteryType.BELY, decibels = -60, rssi = 3, rssiPercent = 70, batteryName = name,
        displayName = display, macAddress = mac, isAutoConnect = true, connectionState = connection,
        fwVersion = "1.2", bootVersion = null, bluetoothModuleFullVersion = "BT 3",
        bluetoothModuleOnlyNumberVersion = "3",
        batteryDataInfo = BatteryValuesModel(
            name, connected, null, null, null, null, null, null, null, null, null, null, null,
            emptyList(), emptyArray(), emptyArray()
        ),
        belyBatteryType = BelyBatteryType.VICTRON,
    )

    /**
     * Only the overridden members work; any other call on these fakes throws
     * UnsupportedOperationException naming the method, and the repositories passed as unused()
     * throw on every call.
     */
    private fun scanViewModel(batteries: List<BatteryData>): ScanViewModel {
        val batteryManager = object : BatteryManager by unused() {
            override val batteryDataFlow = MutableStateFlow(batteries)
            override val batteriesToUpdate = emptyFlow<Nothing>()
            override suspend fun getBatteries() = batteries
        }
        val otaRepository = object : OtaRepository by unused() {
            override fun getIsUpdatePopupWasShown() = false
        }
        return ScanViewModel(
            OtaInfoStateProvider(otaRepository, batteryManager), batteryManager,
            unused<DeviceRepository>(), unused<SettingsRepository>(), SavedStateHandle()
        )
    }

    /**
     * A dynamic proxy can only implement an interface, so T must be one; each call throws with the
     * method name.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw UnsupportedOperationException(method.name)
        } as T
}
