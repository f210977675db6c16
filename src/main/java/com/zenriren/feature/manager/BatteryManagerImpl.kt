/*
 * Keeps the list of batteries found by BLE scanning and publishes snapshots of them as BatteryData
 * through one replayed shared flow. Scan results create or update battery objects; scan results
 * and battery callbacks both lead to refreshBatteryData. That method copies the list under the
 * shared mutex, reads auto-connect addresses and display names from the device repository, and
 * emits the converted list. The connected-only flow and the count flow are derived from that one
 * flow. A HandlerThread started at construction reposts a runnable every second that asks each
 * battery for data or a reconnect, and every access to the batteries list goes through
 * queueAccessMutex.
 */
package com.zenriren.feature.manager

import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.widget.Toast

import com.zenriren.battery.BelyBattery
import com.zenriren.battery.ZenriRenBattery
import com.zenriren.battery.base.BaseBattery
import com.zenriren.battery.base.bellyBatteryLogs
import com.zenriren.battery.base.isLogging
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.common.AdvertisementConvertor
import com.zenriren.common.BatteriesUtils
import com.zenriren.data.ble.device.AppBluetoothDevice
import com.zenriren.data.repo.RepoResult
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.presentation.helper.BluetoothHelper

import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Passes itself to each battery it creates as the OnBatteryStateUpdated listener, and serves as
 * the coroutine scope for its own launch and async calls.
 */
class BatteryManagerImpl(
    private val applicationContext: Context,
    private val batteries: MutableList<BaseBattery>,
    private val deviceRepository: DeviceRepository,
    private val bluetoothHelper: BluetoothHelper,
    private val queueAccessMutex: Mutex,
) : BatteryManager, OnBatteryStateUpdated, CoroutineScope {

    /**
     * Only the IO dispatcher is in this context, so every launch and async on this scope runs on
     * IO threads.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * Stopping writes the collected log through stopLog. Starting empties bellyBatteryLogs first
     * so the new session holds only new entries. Toasts are switched to Main because Toast needs a
     * looper thread.
     */
    override suspend fun toggleLog() {
        if (isLogging) {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    applicationContext,
                    "STOP LOGGING. SAVING",
                    Toast.LENGTH_SHORT
                ).show()
            }
            stopLog()
        } else {
            bellyBatteryLogs.clear()
            isLogging = true
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    applicationContext,
                    "START LOGGING",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    fun stopLog() {
        isLogging = false
        // Each entry is followed by a newline, but the header is not, so the first entry continues
        // on the header's line.
        val string = StringBuilder("Init text")
        bellyBatteryLogs.forEach {
            string.append("$it\n")
        }
        val path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The timestamp has one-second resolution, so two stops within the same second produce the
        // same file name.
        val date = logFileDateFormat.format(System.currentTimeMillis())
        val filename = "${path.absolutePath}/Zenriren_$date"
        // FileOutputStream is opened without the append flag, so an existing file with that name
        // is overwritten.
        val outputStreamWriter = OutputStreamWriter(FileOutputStream(filename))
        outputStreamWriter.write(string.toString())
        outputStreamWriter.close()
        bellyBatteryLogs.clear()
    }

    /**
     * The when is an expression with no else branch, so Current and Power are the only values it
     * has to cover; each call swaps one for the other.
     */
    override suspend fun toggleChargeDisplayMode() {
        chargeDisplayModeState.value =
            when (chargeDisplayModeState.value) {
                ChargeDisplayMode.Current -> {
                    ChargeDisplayMode.Power
                }

                ChargeDisplayMode.Power -> {
                    ChargeDisplayMode.Current
                }
            }
    }

    /**
     * Starts as Current; being a StateFlow, it gives each new collector the latest mode.
     */
    override val chargeDisplayModeState: MutableStateFlow<ChargeDisplayMode> =
        MutableStateFlow(ChargeDisplayMode.Current)

    /**
     * Matches a scan result to a known battery by MAC address and refreshes its advertisement data
     * and RSSI. For an unknown device, the advertised name is checked case-insensitively against
     * the belly list first, so a name matching both lists becomes a BelyBattery.
     */
    override suspend fun addScanResult(scanResult: ScanResult) {
        // Access `batteries` inside a mutex lock to prevent race conditions
        val shouldRefreshData = queueAccessMutex.withLock {
            val batteryInQueue: BaseBattery? = batteries.find {
                it.device.adData.macAddress == scanResult.device.address
            }
            if (batteryInQueue != null) {
                batteryInQueue.device.adData = AdvertisementConvertor.toAd(scanResult)
                batteryInQueue.requestedRssi = scanResult.rssi
            } else {
                val appBluetoothDevice =
                    AppBluetoothDevice(applicationContext, scanResult, AdvertisementConvertor.toAd(scanResult))
                val newBattery = when {
                    BatteriesUtils.bellyBatteriesNames.any {
                        appBluetoothDevice.adData.name.contains(
                            it,
                            true
                        )
                    } -> {
                        BelyBattery(
                            this,
                            appBluetoothDevice,
                            GlobalScope,
                            bluetoothHelper
                        )
                    }

                    BatteriesUtils.zenriRenBatteriesNames.any {
                        appBluetoothDevice.adData.name.contains(
                            it,
                            true
                        )
                    } -> {
                        ZenriRenBattery(
                            this,
                            appBluetoothDevice,
                            GlobalScope,
                            bluetoothHelper
                        )
                    }

                    else -> {
                        // Devices whose name matches neither list are not stored, and returning
                        // false also skips the refresh.
                        return@withLock false
                    }
                }
                // The battery is added before the auto-connect lookup, so it stays in the list
                // even if that lookup fails.
                batteries.add(newBattery)
                val autoConnectedDeviceAddressesResult =
                    deviceRepository.getAutoConnectedDeviceAddresses()
                // On a repository failure nothing auto-connects; null data counts as an empty
                // list.
                if (autoConnectedDeviceAddressesResult is RepoResult.Success) {
                    val autoConnectedDeviceAddresses =
                        autoConnectedDeviceAddressesResult.data ?: emptyList()
                    if (autoConnectedDeviceAddresses.contains(newBattery.device.adData.macAddress)) {
                        // async only starts connect and does not wait for it, so the mutex is
                        // released without waiting for the connection.
                        async {
                            newBattery.connect()
                        }
                    }
                }
            }
            // Both updated and newly added batteries reach here, so both trigger a refresh.
            return@withLock true
        }
        // This runs after the lock is released. refreshBatteryData takes the same mutex through
        // getBatteriesSafe, and Mutex is not reentrant, so calling it inside the lock would
        // suspend forever.
        if (shouldRefreshData) {
            refreshBatteryData()
        }
    }

    /**
     * Returns null for an unknown address. The auto-connect list and display name are read fresh
     * from the repository on every call.
     */
    override suspend fun getBatteryByAddress(macAddress: String): BatteryData? {
        val autoConnectedDeviceAddresses = getCachedAddresses()
        val battery = getBatterySafe(macAddress) ?: return null
        val displayName = getDisplayNameByAddresses(battery.device.adData.macAddress)
        return convertBatteryToBatteryData(
            battery,
            autoConnectedDeviceAddresses,
            displayName
        )
    }

    /**
     * Emits once per connected-list update and emits null while the battery is not among the
     * connected ones.
     */
    override fun getBatteryByAddressAsFlow(macAddress: String): Flow<BatteryData?> = flow {
        connectedBatteriesDataFlow.collect { connectedBatteries ->
            emit(
                connectedBatteries.firstOrNull {
                    it.macAddress == macAddress
                }
            )
        }
    }

    /**
     * An unknown address is silently ignored.
     */
    override suspend fun connectBattery(macAddress: String) {
        val battery = getBatterySafe(macAddress) ?: return
        battery.connect()
    }

    /**
     * An unknown address is silently ignored.
     */
    override suspend fun disconnectBattery(macAddress: String) {
        val battery = getBatterySafe(macAddress) ?: return
        battery.disconnect()
    }

    override suspend fun getBatteries(): List<BatteryData> {
        val autoConnectedDeviceAddresses = getCachedAddresses()
        return getBatteriesSafe().map {
            val displayName = getDisplayNameByAddresses(it.device.adData.macAddress)
            convertBatteryToBatteryData( it, autoConnectedDeviceAddresses, displayName )
        }
    }

    /**
     * With replay 1, one extra buffer slot and DROP_OLDEST, tryEmit never fails. A new collector
     * gets the latest list at once, and a slow collector may skip intermediate lists.
     */
    override val batteryDataFlow: MutableSharedFlow<List<BatteryData>> =
        MutableSharedFlow(1, 1, BufferOverflow.DROP_OLDEST)

    override val connectedBatteriesDataFlow: Flow<List<BatteryData>> =
        batteryDataFlow.map { batteries ->
            batteries.filter { it.batteryDataInfo.isConnectionEstablished() }
        }

    override val connectedBatteryQuantityFlow: Flow<Int> =
        connectedBatteriesDataFlow.map { it.size }

    /**
     * Rebuilds the whole list from a copy taken under the lock, so batteries added during
     * conversion appear only in the next refresh.
     */
    private suspend fun refreshBatteryData() {
        val autoConnectedDeviceAddresses = getCachedAddresses()
        val newData = getBatteriesSafe().map {
            val displayName = getDisplayNameByAddresses(it.device.adData.macAddress)
            convertBatteryToBatteryData( it, autoConnectedDeviceAddresses, displayName )
        }
        batteryDataFlow.tryEmit(newData)
    }

    /**
     * Any non-success result yields an empty list, which makes every battery report
     * isAutoConnected as false.
     */
    private suspend fun getCachedAddresses(): List<String> =
        when (val result = deviceRepository.getAutoConnectedDeviceAddresses()) {
            is RepoResult.Success -> result.data.orEmpty()
            else -> emptyList()
        }

    /**
     * A failure or a missing name gives null, and conversion then falls back to the advertised
     * name.
     */
    private suspend fun getDisplayNameByAddresses(address: String): String? =
        when (val result = deviceRepository.getNameByAddress(address)) {
            is RepoResult.Success -> result.data
            else -> null
        }

    /**
     * connectionState is read once from the StateFlow's current value, so each BatteryData is a
     * snapshot at conversion time.
     */
    private fun convertBatteryToBatteryData(
        battery: BaseBattery,
        autoConnectedDeviceAddresses: List<String>,
        displayName: String?,
    ) = BatteryData(
        convertRssiToAppRange = AdvertisementConvertor.convertRssiToAppRange(battery.requestedRssi),
        convertRssiToPercent = AdvertisementConvertor.convertRssiToPercent(
            battery.requestedRssi,
        ),
        name = battery.device.adData.name,
        displayName = displayName ?: battery.device.adData.name,
        macAddress = battery.device.adData.macAddress,
        isAutoConnected = autoConnectedDeviceAddresses.contains(
            battery.device.adData.macAddress,
        ),
        connectionState = battery.connectionStateFlow.value,
        batteryValues = battery.batteryValues,
    )

    /**
     * An update from any single battery re-emits the data for all batteries.
     */
    override suspend fun onBatteryUpdated(battery: BaseBattery) {
        refreshBatteryData()
    }

    /**
     * Both fields are assigned in init and read by updateRunnable when it reposts itself.
     */
    private var handler: Handler? = null
    private var threadHandler: HandlerThread? = null

    val logFileDateFormat =
        SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())

    /**
     * Each battery gets its own async so one slow request does not hold up the others. A battery
     * that cannot write but is still connected is cleared and reconnected. A
     * ClosedReceiveChannelException from requestData clears and disconnects the battery; any other
     * exception is only printed.
     */
    private fun requestBatteriesToUpdateData() {
        launch { // Ensuring this runs in the IO context
            getBatteriesSafe().forEach {
                async {
                    if (!it.canWrite) {
                        if (it.device.isConnectionEstablished()) {
                            it.clearValues()
                            it.tryReconnect()
                        }
                    } else {
                        try {
                            it.requestData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            if (e is ClosedReceiveChannelException) {
                                it.clearValues()
                                it.disconnect()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * launch returns at once, so the repost comes one second after each start no matter how long
     * the requests take, and request rounds may overlap.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            requestBatteriesToUpdateData()
            handler?.postDelayed(this, BATTERY_UPDATE_INTERVAL)
        }
    }

    /**
     * Property initializers and init run in textual order, so updateRunnable must stay declared
     * above this block or it would still be null here. The looper exists only after start, and the
     * first round runs one interval after construction.
     */
    init {
        threadHandler = HandlerThread("update_battery_data")
        threadHandler?.start()
        handler = Handler(threadHandler!!.looper)
        handler?.postDelayed(updateRunnable, BATTERY_UPDATE_INTERVAL)
    }

    /**
     * Callers iterate over a copy, so they do not hold the lock while suspending on battery or
     * repository calls.
     */
    private suspend fun getBatteriesSafe(): List<BaseBattery> =
        queueAccessMutex.withLock { ArrayList(batteries) }

    private suspend fun getBatterySafe(macAddress: String): BaseBattery? =
        queueAccessMutex.withLock {
            batteries.find { it.device.adData.macAddress == macAddress }
        }

    companion object {
        /**
         * Used both as the first delay and as the repeat period of updateRunnable.
         */
        private const val BATTERY_UPDATE_INTERVAL = 1000L // 1 second
    }
}
