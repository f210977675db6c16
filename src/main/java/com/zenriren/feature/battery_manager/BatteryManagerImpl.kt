/*
 * Keeps a shared list of Bluetooth batteries built from scan results, polls every battery once a
 * second, and publishes snapshots of their state through batteryDataFlow. Scan results, battery
 * callbacks and polling all end in refreshBatteryData, which converts each battery to BatteryData
 * and emits the list. Each snapshot flows through connectedBatteriesDataFlow into
 * checkBatteriesFirmware, which matches connected Bely batteries against cached FirmwareInfo and
 * publishes update or revoked entries in batteriesToUpdate. Every access to the battery list goes
 * through queueAccessMutex, and readers work on a copy. Construction starts both collectors and
 * the polling thread, and stopRequestingData stops the polling.
 */
package com.zenriren.feature.battery_manager

import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import com.zenriren.battery.base.BaseBattery
import com.zenriren.battery.bely.BelyBattery
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.battery.state.BatteryType
import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.battery.zenriren.ZenriRenBattery
import com.zenriren.common.AdvertisementConvertor
import com.zenriren.common.BatteriesUtils
import com.zenriren.data.ble.device.AppBluetoothDevice
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.data.repo.RepoResult
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.data.repo.model.firmware.BatteryFirmwareInfo
import com.zenriren.data.repo.model.firmware.FirmwareInfo
import com.zenriren.data.repo.ota.OtaRepository
import com.zenriren.feature.home.model.BatteryDataUIFactory
import com.zenriren.feature.ota.info.model.BatteryFWInfoBaseModel
import com.zenriren.feature.ota.info.model.RevokedBatteryFwInfo
import com.zenriren.feature.ota.info.model.UpdatableBatteryFwInfo
import com.zenriren.presentation.helper.BluetoothHelper

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Acts as the updateCallback handed to every battery it creates, and as its own coroutine scope.
 * That scope's context is Dispatchers.IO with no Job, so coroutines it launches have no common
 * parent that could cancel them.
 */
class BatteryManagerImpl(
    private val applicationContext: Context,
    private val batteries: MutableList<BaseBattery>,
    private val deviceRepository: DeviceRepository,
    private val otaRepository: OtaRepository,
    private val bluetoothHelper: BluetoothHelper,
    private val queueAccessMutex: Mutex,
    internal val batteryLogger: BatteryLogger
) : BatteryManager, OnBatteryStateUpdated, CoroutineScope {

    /**
     * Created by startRequestingData and cleared by stopRequestingData; null means polling is not
     * running.
     */
    private var threadHandler: HandlerThread? = null
    private var handler: Handler? = null
    /**
     * Cached result of otaRepository.getFirmwareInfo; null until the first successful fetch or
     * after a failed one.
     */
    internal var firmwareInfo: FirmwareInfo? = null

    /**
     * The runnable re-posts itself after each run, so one initial post gives a poll every
     * BATTERY_UPDATE_INTERVAL until the callbacks are removed.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            requestBatteriesToUpdateData()
            // Once stopRequestingData sets handler to null, this safe call posts nothing and the
            // chain ends.
            handler?.postDelayed(this, BATTERY_UPDATE_INTERVAL)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * replay = 1 hands the latest snapshot to new collectors. The extra slot with DROP_OLDEST
     * means tryEmit never fails, so a slow collector skips intermediate snapshots rather than
     * blocking emitters.
     */
    override val batteryDataFlow: MutableSharedFlow<List<BatteryData>> =
        MutableSharedFlow(
            replay = 1,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     * Replaced as a whole by checkBatteriesFirmware on each check, never edited in place.
     */
    override val batteriesToUpdate: MutableStateFlow<List<BatteryFWInfoBaseModel>> =
        MutableStateFlow(emptyList())

    /**
     * Recomputed for every snapshot, so batteries that disconnect drop out on the next emission.
     */
    override val connectedBatteriesDataFlow: Flow<List<BatteryData>> =
        batteryDataFlow.map { list -> list.filter { it.connectionState is ConnectionState.Connected } }

    override val connectedBatteryQuantityFlow: Flow<Int> = connectedBatteriesDataFlow.map { it.size }

    /**
     * Read by addUpdateBattery to choose between the Ah and Wh figure.
     */
    override val chargeDisplayModeState: MutableStateFlow<ChargeDisplayMode> =
        MutableStateFlow(ChargeDisplayMode.Current)

    init {
        // collectLatest cancels a fetch still in progress when another change arrives, so only the
        // newest change finishes updating firmwareInfo.
        launch {
            otaRepository.onFirmwareInfoChanged.collectLatest {
                updateFirmwareInfo()
            }
        }

        launch {
            // A check still running is cancelled when a newer snapshot arrives. An empty connected
            // list sets batteriesToUpdate to empty, as long as firmware info is available.
            connectedBatteriesDataFlow.collectLatest {
                checkBatteriesFirmware(it)
            }
        }
        // Polling starts right away, with the first poll one interval after construction.
        startRequestingData()
    }

    /**
     * Maps each battery to null, an UpdatableBatteryFwInfo or a RevokedBatteryFwInfo, then
     * publishes the non-null results. Only connected Bely batteries with a non-blank fwVersion are
     * examined; all others map to null.
     */
    internal suspend fun checkBatteriesFirmware(batteries: List<BatteryData>) {
        // Fetches lazily. If the fetch fails, the early return below leaves batteriesToUpdate as
        // it was.
        if (firmwareInfo == null) {
            updateFirmwareInfo()
        }
        val firmwareInfo = firmwareInfo ?: return
        val batteriesToCheck = batteries.map { batteryData: BatteryData ->
            batteryLogger.log { "Checking battery: ${batteryData.macAddress}" }
            if (batteryData.connectionState == ConnectionState.Connected &&
                batteryData.type == BatteryType.BELY &&
                !batteryData.fwVersion.isNullOrBlank()
            ) {
                // The advertised name is split on "-B": "Model-B12" gives model "Model" and
                // version "12". A name without "-B" has no second part, so its battery is skipped.
                // Any text after a second "-B" is ignored.
                val name = batteryData.batteryName.split("-B")
                val model = name.getOrNull(0)
                val version = name.getOrNull(1)
                if (model.isNullOrBlank() || version.isNullOrBlank()) {
                    return@map null
                }
                // Takes the first entry with the same model whose inclusive range contains the
                // numeric version. With from "10", till "20" and version "15" it matches. A
                // non-numeric version or bound throws, is caught, and that entry is treated as not
                // matching.
                val battery = firmwareInfo.batteries
                    .find { b ->
                        try {
                            // An entry that lacks either bound can never match.
                            val from = b.from?.toInt() ?: return@find false
                            val till = b.till?.toInt() ?: return@find false
                            val currentVersion = version.toInt()
                            b.model == model && from <= currentVersion && currentVersion <= till
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    }

                batteryLogger.log { "Found matching battery: $battery" }

                var actualVersion: BatteryFirmwareInfo? = null
                var revokedVersions: List<BatteryFirmwareInfo> = listOf()
                var updatableBatteryFwInfo: UpdatableBatteryFwInfo? = null

                // With no matching entry, the battery yields null.
                if (battery != null) {
                    val bluetoothModuleFullVersion = batteryData.bluetoothModuleFullVersion
                    // The last "_" segment of the full Bluetooth module version is parsed and
                    // compared with 20231219. For "x_20231220" this gives true. A null version or
                    // a non-numeric segment gives false, which selects the revoked-only branch.
                    val shouldUseNewFirmwares = try {
                        checkNotNull(bluetoothModuleFullVersion)
                        bluetoothModuleFullVersion.split("_").last().toInt() >= 20_231_219
                    } catch (e: Exception) {
                        false
                    }
                    // version.toInt() cannot throw here, because the matching entry was only found
                    // after the same parse succeeded.
                    val customBatteryOverride = battery.firmwareOverrides
                        ?.find {
                            it.batteryIds?.contains(version.toInt()) == true
                        }

                    // A matching firmware override replaces the regular firmware lookup for this battery
                    if (customBatteryOverride != null) {
                        // When an override matches but lacks its firmware, version, id or a known
                        // type, the battery yields null with no fallback to the regular lookup.
                        val customBatteryFirmware = customBatteryOverride.firmwareVersion ?: return@map null
                        val customBatteryFirmwareId = customBatteryFirmware.id
                        val customBatteryFirmwareVersion = customBatteryFirmware.version ?: return@map null
                        val customBatteryFirmwareType = customBatteryFirmware.type ?: return@map null
                        val customBatteryBelyBatteryType =
                            BelyBatteryType.values().find { it.type == customBatteryFirmwareType }
                        if (customBatteryFirmwareId == null || customBatteryBelyBatteryType == null) {
                            return@map null
                        }

                        // Modules at or past the threshold can only get an update offer. Older
                        // modules can only be reported as revoked and never get an update offer.
                        if (shouldUseNewFirmwares) {
                            updatableBatteryFwInfo = addUpdateBattery(
                                batteryFirmwareInfo = firmwareInfo,
                                data = batteryData,
                                belyBatteryType = customBatteryBelyBatteryType,
                                actualFirmwareId = customBatteryFirmwareId,
                                actualFirmwareVersion = customBatteryFirmwareVersion
                            )
                        } else {
                            // The revoked set depends on whether the version string is listed
                            // among the NMEA versions.
                            val isCustomNmeaBattery = battery.nmeaBatteriesVersions.find { it == version } != null
                            val customFirmwareRevokedSets = if (isCustomNmeaBattery) {
                                battery.revokedNmea2000Firmwares
                            } else {
                                battery.revokedVictronFirmwares
                            }
                            val customRevokedFw = customFirmwareRevokedSets.find {
                                it.version == batteryData.fwVersion
                            }
                            batteryLogger.log { "CustomRevokedFw: $customRevokedFw" }
                            // When nothing is revoked, execution falls through with
                            // updatableBatteryFwInfo still null, so the battery yields null.
                            if (customRevokedFw != null) {
                                return@map RevokedBatteryFwInfo(
                                    issue = customRevokedFw.reason,
                                    macAddress = batteryData.macAddress,
                                    name = batteryData.displayName,
                                    originalName = batteryData.batteryName,
                                    currentFWVersion = batteryData.fwVersion,
                                    currentBootVersion = batteryData.bootVersion,
                                    bLEVersion = batteryData.bluetoothModuleOnlyNumberVersion
                                )
                            }
                        }
                    } else {
                        // A version listed in nmeaBatteriesVersions is treated as NMEA 2000, and
                        // any other version as Victron.
                        val nmeaIds = battery.nmeaBatteriesVersions
                        val isNmeaBattery = nmeaIds.find { it == version } != null
                        val belyBatteryType: BelyBatteryType = if (isNmeaBattery) {
                            BelyBatteryType.NMEA_2000
                        } else {
                            BelyBatteryType.VICTRON
                        }

                        when (belyBatteryType) {
                            BelyBatteryType.NMEA_2000 -> {
                                actualVersion = battery.actualNmea2000Firmware
                                revokedVersions = battery.revokedNmea2000Firmwares
                            }

                            BelyBatteryType.VICTRON -> {
                                actualVersion = battery.actualVictronFirmware
                                revokedVersions = battery.revokedVictronFirmwares
                            }
                        }
                        batteryLogger.log { "Actual firmware version: $actualVersion" }
                        val bluetoothModuleVersion = batteryData.bluetoothModuleOnlyNumberVersion

                        if (shouldUseNewFirmwares) {
                            updatableBatteryFwInfo = addUpdateBattery(
                                batteryFirmwareInfo = firmwareInfo,
                                data = batteryData,
                                belyBatteryType = belyBatteryType,
                                actualFirmwareId = actualVersion?.id,
                                actualFirmwareVersion = actualVersion?.version
                            )
                        } else {
                            // Revocation is an exact string match on the battery's reported
                            // fwVersion.
                            val revokedFw = revokedVersions.find {
                                it.version == batteryData.fwVersion
                            }
                            batteryLogger.log { "RevokedFw: $revokedFw" }
                            if (revokedFw != null) {
                                return@map RevokedBatteryFwInfo(
                                    issue = revokedFw.reason,
                                    macAddress = batteryData.macAddress,
                                    name = batteryData.displayName,
                                    originalName = batteryData.batteryName,
                                    currentFWVersion = batteryData.fwVersion,
                                    currentBootVersion = batteryData.bootVersion,
                                    bLEVersion = bluetoothModuleVersion
                                )
                            }
                        }
                    }
                }
                return@map updatableBatteryFwInfo
            }
            return@map null
        }

        // Nulls are dropped and the remaining entries keep the input order.
        this.batteriesToUpdate.value = buildList {
            for (item in batteriesToCheck) {
                if (item == null) continue
                add(item)
            }
        }
    }

    /**
     * Returns null unless there is a target id and version, the version differs from the battery's
     * own, the id is found in firmwares, a version with that name and this type's code exists, and
     * it has a file. Otherwise it builds the offer with formatted capacity and voltage.
     */
    private fun addUpdateBattery(
        batteryFirmwareInfo: FirmwareInfo,
        data: BatteryData,
        belyBatteryType: BelyBatteryType,
        actualFirmwareId: String?,
        actualFirmwareVersion: String?
    ): UpdatableBatteryFwInfo? {
        val fwVersion = data.fwVersion
        val bootVersion = data.bootVersion
        val bluetoothModuleOnlyNumberVersion = data.bluetoothModuleOnlyNumberVersion

        if (actualFirmwareId.isNullOrBlank()) return null
        // The comparison is on plain strings, so "1.2" and "1.20" count as different versions.
        if (actualFirmwareVersion.isNullOrBlank() || actualFirmwareVersion == fwVersion) return null
        val batteryFirmwareInfo =
            batteryFirmwareInfo.firmwares.find { it.id == actualFirmwareId } ?: return null
        val firmwareVersion =
            batteryFirmwareInfo.versions.find {
                it.name == actualFirmwareVersion && it.type == belyBatteryType.type
            }
                ?: return null
        if (firmwareVersion.file.isNullOrBlank()) return null
        val descriptionEn = firmwareVersion.descriptionEn
        val descriptionDe = firmwareVersion.descriptionDe
        val quantityInAh = with(BatteryDataUIFactory) {
            orDefaultWithOneDecimal(data.batteryDataInfo.remainingCapacityA, Ah)
        }
        val quantityInW = with(BatteryDataUIFactory) {
            orDefaultWithOneDecimal(data.batteryDataInfo.remainingCapacityW, Wh)
        }
        val voltage = with(BatteryDataUIFactory) {
            orDefault(data.batteryDataInfo.voltage, V)
        }
        // The display mode is read at check time. Toggling it changes the offered quantity only on
        // a later check.
        val quantity = if (chargeDisplayModeState.value == ChargeDisplayMode.Current) quantityInAh else quantityInW
        return UpdatableBatteryFwInfo(
            actualFirmwareId,
            actualFirmwareVersion,
            descriptionEn,
            descriptionDe,
            belyBatteryType,
            quantity,
            voltage,
            data.macAddress,
            data.displayName,
            data.batteryName,
            fwVersion,
            bootVersion,
            bluetoothModuleOnlyNumberVersion
        )
    }

    /**
     * An error replaces the cache with null, so the next checkBatteriesFirmware fetches again and
     * publishes nothing until a fetch succeeds.
     */
    private suspend fun updateFirmwareInfo() {
        firmwareInfo = when (val result = otaRepository.getFirmwareInfo()) {
            is RepoResult.Error -> null
            is RepoResult.Success -> result.data
        }
    }

    /**
     * Compares only the first two dot-separated numbers. "2.10" vs "2.9" compares 10 with 9 and
     * returns a positive value, and a third part is ignored. Fewer than two parts or non-numeric
     * parts throw.
     */
    private fun compareBootVersions(version1: String, version2: String): Int {
        val parts1 = version1.split(".").map { it.toInt() }
        val parts2 = version2.split(".").map { it.toInt() }
        return if (parts1[0] != parts2[0]) {
            parts1[0].compareTo(parts2[0])
        } else {
            parts1[1].compareTo(parts2[1])
        }
    }

    /**
     * Starting a log clears earlier Bely logs, and stopping one saves it. The returned value is
     * the new logging state.
     */
    override suspend fun toggleLog(): Boolean {
        batteryLogger.isLogging = !batteryLogger.isLogging
        if (batteryLogger.isLogging) {
            batteryLogger.bellyBatteryLogs.clear()
        } else {
            batteryLogger.stopLoggingAndSave()
        }
        return batteryLogger.isLogging
    }

    override suspend fun toggleChargeDisplayMode() {
        chargeDisplayModeState.value =
            when (chargeDisplayModeState.value) {
                ChargeDisplayMode.Current -> ChargeDisplayMode.Power
                ChargeDisplayMode.Power -> ChargeDisplayMode.Current
            }
    }

    /**
     * Each call creates a new thread and handler, and the first poll runs one interval later.
     */
    override fun startRequestingData() {
        threadHandler = HandlerThread("update_battery_data")
        threadHandler!!.start()
        handler = Handler(threadHandler!!.looper)
        handler?.postDelayed(updateRunnable, BATTERY_UPDATE_INTERVAL)
    }

    /**
     * Callbacks are removed first, so the runnable cannot re-post once the looper is quitting.
     * quitSafely still lets messages that are already due run.
     */
    override fun stopRequestingData() {
        handler?.removeCallbacks(updateRunnable)
        handler = null
        threadHandler?.quitSafely()
        threadHandler = null
    }

    /**
     * The lookup and insert happen under the mutex, so two scans of the same address cannot both
     * add a battery. The refresh runs after the lock is released, because refreshBatteryData takes
     * the same lock through getBatteriesSafe.
     */
    override suspend fun addScanResult(scanResult: ScanResult) {
        queueAccessMutex.withLock {
            val existingBattery = batteries.find {
                it.device.adData.macAddress == scanResult.device.address
            }
            if (existingBattery == null) {
                val appDevice = AppBluetoothDevice(
                    applicationContext = applicationContext,
                    scanResult = scanResult,
                    adData = with(AdvertisementConvertor) { scanResult.toAd() },
                    logger = batteryLogger
                )

                val batteryToAdd = when {
                    // Bely names are checked first, so a name that matches both lists becomes a
                    // BelyBattery.
                    BatteriesUtils.bellyBatteriesNames.any { appDevice.adData.name.contains(it, ignoreCase = true) } ->
                        BelyBattery(
                            updateCallback = this@BatteryManagerImpl,
                            device = appDevice,
                            coroutineScope = GlobalScope,
                            bluetoothHelper = bluetoothHelper,
                            logger = batteryLogger
                        )

                    BatteriesUtils.zenriRenBatteriesNames.any { appDevice.adData.name.contains(it, ignoreCase = true) } ->
                        ZenriRenBattery(
                            updateCallback = this@BatteryManagerImpl,
                            device = appDevice,
                            coroutineScope = GlobalScope,
                            bluetoothHelper = bluetoothHelper,
                            logger = batteryLogger
                        )

                    // Unknown devices are ignored without refreshing the battery data
                    else -> return
                }

                batteries.add(batteryToAdd)
                // The repository call runs while the mutex is still held. Its failure is treated
                // as having no auto-connect addresses.
                val autoConnectedBatteries = when (val result = deviceRepository.getAutoConnectedDeviceAddresses()) {
                    is RepoResult.Error -> emptyList()
                    is RepoResult.Success -> result.data ?: emptyList()
                }
                if (autoConnectedBatteries.contains(batteryToAdd.device.adData.macAddress)) {
                    // Clearing connectOnResume stops connectAllBatteriesToResume from starting a
                    // second connect. The connect runs in its own coroutine, so the mutex is
                    // released without waiting for it.
                    batteryToAdd.connectOnResume = false
                    async {
                        batteryToAdd.connect(false)
                    }
                }
            } else {
                // For a known address, only the advertisement data and RSSI are refreshed, and the
                // battery object is kept.
                existingBattery.device.adData = with(AdvertisementConvertor) { scanResult.toAd() }
                existingBattery.requestedRssi = scanResult.rssi
            }
        }

        // Runs for new and repeated scan results alike, so each scan emits a full snapshot.
        refreshBatteryData()
    }

    /**
     * Returns null when no battery has this address.
     */
    override suspend fun getBatteryByAddress(macAddress: String): BatteryData? {
        val autoConnected = getCachedAddresses()
        val battery = getBatterySafe(macAddress) ?: return null
        return convertBatteryToBatteryData(
            battery = battery,
            autoConnected = autoConnected,
            displayName = getDisplayNameByAddresses(battery.device.adData.macAddress)
        )
    }


    /**
     * Only disconnected batteries flagged connectOnResume are connected. The flag is cleared
     * first, so repeated calls do not queue duplicate connects.
     */
    override fun connectAllBatteriesToResume() {
        launch {
            for (battery in getBatteriesSafe()) {
                if (battery.connectOnResume && battery.connectionStateFlow.value is ConnectionState.Disconnected) {
                    battery.connectOnResume = false
                    async {
                        battery.connect(false)
                    }
                }
            }
        }
    }

    /**
     * Only batteries connected at that moment are disconnected and get the new flag. The others
     * keep their current connectOnResume.
     */
    override fun disconnectAllBatteries(connectOnResume: Boolean) {
        batteryLogger.log { "Disconnecting all batteries" }
        launch {
            for (battery in getBatteriesSafe()) {
                if (battery.connectionStateFlow.value is ConnectionState.Connected) {
                    batteryLogger.log { "Disconnecting battery: $battery" }
                    battery.disconnect()
                    battery.connectOnResume = connectOnResume
                }
            }
        }
    }

    override suspend fun resetToDefault(address: String) {
        getBatterySafe(address)?.resetToDefault()
    }

    /**
     * A manual connect clears connectOnResume, so resume does not connect this battery again.
     */
    override suspend fun connectBattery(macAddress: String, waitOnConnect: Boolean) {
        getBatterySafe(macAddress)?.let {
            it.connectOnResume = false
            it.connect(waitOnConnect)
        }
    }

    override suspend fun disconnectBattery(macAddress: String) {
        val battery = getBatterySafe(macAddress)
        batteryLogger.log { "Disconnecting battery $macAddress: $battery" }
        battery?.disconnect()
    }

    override suspend fun enterSleepMode(macAddress: String) {
        getBatterySafe(macAddress)?.enterSleepMode()
    }

    override suspend fun resetToRestartBms(macAddress: String) {
        getBatterySafe(macAddress)?.resetToRestartBms()
    }

    override suspend fun setCommunicationAddressToZero(macAddress: String) {
        getBatterySafe(macAddress)?.setCommunicationAddressToZero()
    }

    override suspend fun requestFirmwareVersion(macAddress: String): String? {
        return getBatterySafe(macAddress)?.requestFwVersion()
    }

    /**
     * Waits for polling to leave the battery idle. Each attempt delays 100 ms, and the 101st
     * attempt throws, after about 10 s. After that the battery must report canWrite, and
     * unlockQueen is called before the bytes are sent.
     */
    override suspend fun updateFirmware(macAddress: String, bytes: ByteArray, progress: (Int) -> Unit) {
        batteryLogger.log { "Update firmware started: $macAddress" }
        val battery = getBatterySafe(macAddress)
            ?: throw IllegalArgumentException("App do not see this battery anymore. Please restart app and try again.")
        var readAttempts = 0
        while (battery.isRequestingBasicData) {
            delay(100)
            batteryLogger.log { "Update firmware $macAddress waiting for idle mode, attempt $readAttempts" }
            readAttempts++
            if (readAttempts > 100) {
                throw IllegalStateException("Failed to enter idle mode. Please try again.")
            }
        }
        batteryLogger.log { "Update firmware $macAddress, can write: ${battery.canWrite}" }
        if (battery.canWrite) {
            battery.unlockQueen()
            battery.updateFirmware(bytes, progress)
        } else {
            throw IllegalStateException("Failed to enter write mode. Please restart app and try again.")
        }
    }

    override suspend fun checkCommunicationAddress(macAddress: String): Int {
        batteryLogger.log { "Check communication address started: $macAddress" }
        val battery = getBatterySafe(macAddress)
            ?: throw IllegalArgumentException("App do not see this battery anymore. Please restart app and try again.")
        var readAttempts = 0
        // Unlike updateFirmware, this waits only when the battery is busy at entry. Inside the
        // loop the attempt is counted before the delay, with the same limit of 101 attempts.
        if (battery.isRequestingBasicData) {
            delay(100)
            while (battery.isRequestingBasicData) {
                batteryLogger.log { "Check communication address $macAddress waiting for idle mode, attempt $readAttempts" }
                readAttempts++
                if (readAttempts > 100) {
                    throw IllegalStateException("Failed to enter idle mode. Please try again.")
                }
                delay(100)
            }
        }
        batteryLogger.log { "Check communication address $macAddress, can write: ${battery.canWrite}" }
        if (battery.canWrite) {
            battery.unlockQueen()
            return battery.checkCommunicationAddress()
        } else {
            throw IllegalStateException("Failed to enter write mode. Please restart app and try again.")
        }
    }

    /**
     * Builds from a copy of the list. The auto-connect addresses are read once and the display
     * name is looked up per battery.
     */
    override suspend fun getBatteries(): List<BatteryData> {
        val autoConnected = getCachedAddresses()
        return getBatteriesSafe()
            .map {
                convertBatteryToBatteryData(
                    battery = it,
                    autoConnected = autoConnected,
                    displayName = getDisplayNameByAddresses(it.device.adData.macAddress)
                )
            }
    }

    /**
     * Same conversion as getBatteries, but pushed to batteryDataFlow. Because of DROP_OLDEST,
     * tryEmit cannot fail here.
     */
    private suspend fun refreshBatteryData() {
        val autoConnected = getCachedAddresses()
        val list = getBatteriesSafe()
            .map {
                convertBatteryToBatteryData(
                    battery = it,
                    autoConnected = autoConnected,
                    displayName = getDisplayNameByAddresses(it.device.adData.macAddress)
                )
            }
            .toList()
        batteryDataFlow.tryEmit(list)
    }

    /**
     * An error and null data both give an empty list, so every battery shows as not
     * auto-connecting.
     */
    private suspend fun getCachedAddresses(): List<String> {
        return when (val result = deviceRepository.getAutoConnectedDeviceAddresses()) {
            is RepoResult.Error -> emptyList()
            is RepoResult.Success -> result.data ?: emptyList()
        }
    }

    /**
     * A null result makes convertBatteryToBatteryData fall back to the advertised name.
     */
    private suspend fun getDisplayNameByAddresses(address: String): String? {
        return when (val result = deviceRepository.getNameByAddress(address)) {
            is RepoResult.Error -> null
            is RepoResult.Success -> return result.data
        }
    }

    /**
     * Any battery that is not a BelyBattery is reported as ZENRIREN. rssi and rssiPercent are both
     * derived from the last requested RSSI.
     */
    private fun convertBatteryToBatteryData(
        battery: BaseBattery,
        autoConnected: List<String>,
        displayName: String?
    ): BatteryData {
        val requestedRssi = battery.requestedRssi
        val rssi = AdvertisementConvertor.convertRssiToAppRange(requestedRssi)
        val rssiPercent = AdvertisementConvertor.convertRssiToPercent(requestedRssi)
        val macAddress = battery.device.adData.macAddress
        val batteryName = battery.device.adData.name
        val batteryType = if (battery is BelyBattery) {
            BatteryType.BELY
        } else {
            BatteryType.ZENRIREN
        }
        return BatteryData(
            type = batteryType,
            decibels = requestedRssi,
            rssi = rssi,
            rssiPercent = rssiPercent,
            batteryName = batteryName,
            displayName = displayName ?: batteryName,
            macAddress = battery.device.adData.macAddress,
            isAutoConnect = autoConnected.contains(macAddress),
            connectionState = battery.connectionStateFlow.value,
            fwVersion = battery.fwVersion,
            bootVersion = battery.bootVersion,
            bluetoothModuleFullVersion = battery.bluetoothModuleFullVersion,
            bluetoothModuleOnlyNumberVersion = battery.bluetoothModuleOnlyNumberVersion,
            batteryDataInfo = battery.batteryValues,
            belyBatteryType = getBelyBatteryType(battery)
        )
    }

    /**
     * Returns null unless the battery is a connected BelyBattery, firmware info is cached, its
     * name splits into model and version, and a firmware entry matches. The matching repeats
     * checkBatteriesFirmware without the override lookup. The return statements inside also and
     * let return from this method.
     */
    private fun getBelyBatteryType(battery: BaseBattery): BelyBatteryType? {
        if (battery is BelyBattery) {
            (firmwareInfo ?: return null).also {
                if (battery.connectionStateFlow.value != ConnectionState.Connected) return null
                val name = battery.device.adData.name.split("-B")
                val model = name.getOrNull(0)
                val version = name.getOrNull(1)
                if (model.isNullOrBlank() || version.isNullOrBlank()) return null
                return it.batteries
                    .find { b ->
                        try {
                            val from = b.from?.toInt() ?: return@find false
                            val till = b.till?.toInt() ?: return@find false
                            val currentVersion = version.toInt()
                            b.model == model && from <= currentVersion && currentVersion <= till
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    }
                    ?.let {
                        val nmeaIds = it.nmeaBatteriesVersions
                        val isNmeaBattery = nmeaIds.find { it == version } != null
                        if (isNmeaBattery) {
                            return BelyBatteryType.NMEA_2000
                        } else {
                            return BelyBatteryType.VICTRON
                        }
                    }
            }
        }
        return null
    }

    /**
     * Every battery state change rebuilds and emits the snapshot of all batteries.
     */
    override suspend fun onBatteryUpdated(battery: BaseBattery) {
        refreshBatteryData()
    }

    /**
     * This runs on the handler thread, and launch moves the work to IO. Requests run in parallel
     * and are not awaited, so one poll can start while earlier requests are still running.
     * updateBatteryData catches a failed request and reconnects a battery whose link dropped.
     */
    private fun requestBatteriesToUpdateData() {
        launch {
            for (battery in getBatteriesSafe()) {
                async {
                    updateBatteryData(battery)
                }
            }
        }
    }

    /**
     * The copy lets callers iterate while addScanResult adds batteries under the same lock.
     */
    private suspend fun getBatteriesSafe(): List<BaseBattery> {
        queueAccessMutex.withLock {
            return buildList {
                for (battery in batteries) {
                    add(battery)
                }
            }
        }
    }

    /**
     * Returns the first battery whose current advertised address matches.
     */
    private suspend fun getBatterySafe(macAddress: String): BaseBattery? {
        queueAccessMutex.withLock {
            for (battery in batteries) {
                if (battery.device.adData.macAddress == macAddress) {
                    return battery
                }
            }
            return null
        }
    }

    companion object {
        /**
         * Polling period in milliseconds for updateRunnable.
         */
        private const val BATTERY_UPDATE_INTERVAL = 1000L
    }
}
