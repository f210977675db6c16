/*
 * Drives one battery management system over Bluetooth LE: it finds the service's write and notify
 * characteristics, sends one request at a time, and turns the replies into the values and statuses
 * the app shows. Each request goes through makeRequest. That method holds requestMutex, registers
 * a CompletableDeferred in deferredMap under the reply type, writes the frame and waits.
 * tryReadBasicOrCellInfo takes changed-characteristic values, joins split frames in cachedBytes
 * and completes the waiting deferred. requestBasicData asks for basic info and then cell voltages,
 * and only after both replies arrive writes them into the private fields that batteryValues and
 * generalStatus read. finishInitialization must find the characteristics before any request can
 * succeed; failToReconnect and invalidateConnection clear them again, and every other command
 * reuses the same request path.
 */
package com.zenriren.battery.bely

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build
import com.zenriren.R
import com.zenriren.app.ZenrirenApp
import com.zenriren.battery.base.BaseBattery
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.battery.reader.BelyBytesReader
import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.battery.state.StatusValue
import com.zenriren.battery.status.StatusesProvider
import com.zenriren.common.Extensions
import com.zenriren.common.times
import com.zenriren.data.ble.device.AppBluetoothDevice
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.data.ble.device.GattCharacteristic
import com.zenriren.data.ble.device.OnCharacteristicChanged
import com.zenriren.feature.battery_manager.OnBatteryStateUpdated
import com.zenriren.feature.status.model.BatteryStatus
import com.zenriren.presentation.helper.BluetoothHelper
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.StateFlow

/**
 * The readings below stay null or empty until the first successful requestBasicData, and
 * clearValues returns them to that state.
 */
class BelyBattery(
    updateCallback: OnBatteryStateUpdated,
    device: AppBluetoothDevice,
    coroutineScope: CoroutineScope,
    bluetoothHelper: BluetoothHelper,
    logger: BatteryLogger
) : BaseBattery(updateCallback, device, coroutineScope, bluetoothHelper, logger) {

    companion object {
        /**
         * finishInitialization compares this with each discovered service's serviceUUID, and only
         * characteristics of the matching service are used.
         */
        val serviceUUID: UUID = UUID.fromString(
            "0000ff00-0000-1000-8000-00805f9b34fb"
        )
        /**
         * The descriptor that finishInitialization writes ENABLE_NOTIFICATION_VALUE to, on every
         * notifying characteristic of the service.
         */
        private val receiverDescriptorUUID = UUID.fromString(
            "00002902-0000-1000-8000-00805f9b34fb"
        )
        /**
         * The two requests differ only in the third byte and the two bytes before the trailing
         * one. That third byte is the command code that the watcher and parseBytes match at index
         * 1 of a reply: 0x03 for basic info, 0x04 for cell voltages.
         */
        private val readBasicInfoValue = BelyBatteryUtil.readRequest(BelyResponseType.BASIC_INFO)
        private val readStringsVoltageValue = BelyBatteryUtil.readRequest(BelyResponseType.CELL_INFO)
        /**
         * The BMS accepts writes of its parameters and firmware only after this value is written
         * to its UNLOCK register.
         */
        val unlockValue = byteArrayOf(0x56, 0x78)
        /**
         * Firmware bytes sent per FIRMWARE_DATA frame. A frame is this plus 7 bytes, which fits
         * the MTU requested in finishInitialization.
         */
        const val FIRMWARE_CHUNK_SIZE = 128
        /**
         * Requested in finishInitialization before the characteristics are looked up.
         */
        private const val MTU = 247
        /**
         * Milliseconds each reply may take before requestBasicData counts the poll as failed.
         */
        private const val RESPONSE_DELAY = 1000L
    }

    /**
     * nominalCapacity, percentCapacity and current hold reply values that readBasicInfo has
     * already divided by 100. percentCapacity is therefore a fraction, so a raw 85 is stored as
     * 0.85.
     */
    private var nominalCapacity: Double? = null
    private var percentCapacity: Double? = null
    private var current: Double? = null
    private var cycle: Int? = null
    /**
     * One slot per NTC reading; readBasicInfo reads any readings past the fourth but does not
     * store them.
     */
    private val temperature = arrayOfNulls<Double>(4)
    /**
     * Up to 17 cell voltages. readCellData nulls every slot before filling it, so cells beyond the
     * reported count stay null.
     */
    private val cellVoltage = arrayOfNulls<Double>(17)
    private val statuses = StatusesProvider()
    /**
     * Set only by finishInitialization and cleared by failToReconnect and invalidateConnection.
     * makeRequest refuses to write while it is null.
     */
    internal var writeCharacteristic: GattCharacteristic? = null
        private set
    private var notificationCharacteristic: GattCharacteristic? = null
    /**
     * Counts consecutive failed polls; any successful requestBasicData resets it to zero.
     */
    private var failsCount = 0
    /**
     * Set for the whole of one requestBasicData run so overlapping polls return immediately.
     */
    @Volatile
    override var isRequestingBasicData: Boolean = false
    /**
     * Holds the start of a reply that arrived split across notifications, and grows with each
     * continuation until its checksum passes.
     */
    private var cachedBytes = mutableListOf<Byte>()
    /**
     * One waiting request per reply type; the notification watcher completes it.
     */
    internal val deferredMap = ConcurrentHashMap<BelyResponseType, CompletableDeferred<BelyBytesReader>>()
    /**
     * The BMS answers one request at a time, so each request waits for the one before to be
     * answered.
     */
    private val requestMutex = Mutex()

    init {
        // Collects notifications for the lifetime of the scope. Replies are matched to requests
        // only through deferredMap.
        coroutineScope.launch {
            BelyNotificationWatcher(device, this@BelyBattery).watch()
        }
        // Runs alongside the notification watcher in the same scope; both start as soon as the
        // object is constructed, before finishInitialization has run.
        coroutineScope.launch {
            BelyConnectionStateWatcher(this@BelyBattery).watch()
        }
    }

    /**
     * The last value from updateRssi, or 0 when the device returned none.
     */
    override var requestedRssi = 0

    override val connectionStateFlow: StateFlow<ConnectionState>
        get() = device.connectionStateFlow

    /**
     * True only when the link is connected and finishInitialization found both a writable and a
     * notifying characteristic.
     */
    override val canWrite: Boolean
        get() = connectionStateFlow.value is ConnectionState.Connected &&
            writeCharacteristic != null && notificationCharacteristic != null

    /**
     * This is the sum of the stored cell voltages, not the total-voltage field of the basic-info
     * reply, which readBasicInfo only logs. Cells of 3.30, 3.31, 3.29 and 3.30 give 13.2.
     */
    private val voltage: Double?
        get() = Extensions.sum(cellVoltage.iterator())

    /**
     * Because it uses the cell sum and the signed current, the result is negative while
     * discharging: 13.2 times -2.5 gives -33.0.
     */
    private val power: Double?
        get() = voltage.times(current)

    /**
     * Uses nominalCapacity and percentCapacity rather than the remaining-capacity field of the
     * reply, which is only logged: 100.0 times 0.85 gives 85.0.
     */
    private val remainingCapacity: Double?
        get() = nominalCapacity.times(percentCapacity)

    /**
     * Built fresh on every read from the current fields, so it reflects whatever the last poll or
     * clearValues left. The connection counts as established only when the device reports it and
     * isManualDisconnected is false.
     */
    override val batteryValues: BatteryValuesModel
        get() = BatteryValuesModel(
            name = device.adData.name,
            isConnectionEstablished = device.isConnectionEstablished && !isManualDisconnected,
            cycle = cycle,
            current = current,
            nominalCapacityA = nominalCapacity,
            nominalCapacityW = nominalCapacity.times(12.8),
            remainingCapacityA = remainingCapacity,
            remainingCapacityW = remainingCapacity.times(12.8),
            voltage = voltage,
            power = power,
            percentCapacityFraction = percentCapacity,
            percentCapacity = percentCapacity.times(100.0),
            previewStatus = generalStatus,
            detailedStatuses = formStatuses(),
            temperature = temperature,
            cellVoltage = cellVoltage,
        )

    /**
     * Picks one headline text. The branches are tried in order and the first match wins.
     */
    private val generalStatus: String?
        get() = when {
            // Until any status has been stored, the text reflects only the connection state, and
            // every state not listed here shows as disconnected.
            !statuses.isStatusPresent -> {
                when (connectionStateFlow.value) {
                    ConnectionState.Connecting -> {
                        ZenrirenApp.getString(R.string.searching)
                    }
                    ConnectionState.Disconnecting -> {
                        ZenrirenApp.getString(R.string.disconnecting)
                    }
                    ConnectionState.Connected -> {
                        ZenrirenApp.getString(R.string.connected)
                    }
                    else -> {
                        ZenrirenApp.getString(R.string.disconnected)
                    }
                }
            }
            // When isOnlyChargingDischarging holds, the sign of current decides the text: 0.35
            // gives charging, 0.0 gives normal and -1.2 gives discharging. A null current yields a
            // null status.
            statuses.isOnlyChargingDischarging() -> {
                current?.let {
                    when {
                        it > 0.0 -> ZenrirenApp.getString(
                            R.string.working_charging
                        )
                        it == 0.0 -> ZenrirenApp.getString(
                            R.string.working_normal
                        )
                        else -> ZenrirenApp.getString(
                            R.string.working_discharging
                        )
                    }
                }
            }
            // readBasicInfo sets isCharging or isDischarging whenever the raw current is nonzero.
            // So after a poll, the protection branches below are reached only when that current is
            // zero.
            statuses.isCharging -> ZenrirenApp.getString(
                R.string.working_charging
            )
            statuses.isDischarging -> ZenrirenApp.getString(
                R.string.working_discharging
            )
            // A temperature protection shows as a single text only when both its charging and
            // discharging flags are set. A single flag falls through to the more specific branches
            // further down.
            statuses.isChargingLowTemperature && statuses.isDischargingLowTemperature -> ZenrirenApp.getString(
                R.string.working_low_temperature_protection
            )
            statuses.isChargingHighTemperature && statuses.isDischargingHighTemperature -> ZenrirenApp.getString(
                R.string.working_high_temperature_protection
            )
            statuses.isOverVoltageProtection -> ZenrirenApp.getString(
                R.string.working_over_voltage_protection
            )
            statuses.isUnderVoltageProtection -> ZenrirenApp.getString(
                R.string.working_under_voltage_protection
            )
            statuses.isChargingOverCurrentProtection -> ZenrirenApp.getString(
                R.string.working_charging_overcurrent_protection
            )
            statuses.isShortCircuitProtection -> ZenrirenApp.getString(
                R.string.working_shortcircuit_protection
            )
            statuses.isDischargingOverCurrentProtectionOne -> ZenrirenApp.getString(
                R.string.working_discharging_overcurrent_protection_one
            )
            statuses.isDischargingOverCurrentProtectionTwo -> ZenrirenApp.getString(
                R.string.working_discharging_overcurrent_protection_two
            )
            statuses.isChargingHighTemperature -> ZenrirenApp.getString(
                R.string.working_charging_high_temperature
            )
            statuses.isChargingLowTemperature -> ZenrirenApp.getString(
                R.string.working_charging_low_temperature
            )
            statuses.isDischargingHighTemperature -> ZenrirenApp.getString(
                R.string.working_discharging_high_temperature
            )
            statuses.isDischargingLowTemperature -> ZenrirenApp.getString(
                R.string.working_discharging_low_temperature
            )
            // Reached when at least one FET flag is set. If only one is set, one of the first two
            // branches returns normal: fet 0x01 sets only the charging flag, so the discharging
            // check returns normal. With both flags set (0x03), the text depends on whether
            // Bluetooth is enabled.
            statuses.isDischargingEnabledDisabled || statuses.isChargingEnabledDisabled -> when {
                !statuses.isDischargingEnabledDisabled -> ZenrirenApp.getString(
                    R.string.working_normal
                )
                !statuses.isChargingEnabledDisabled -> ZenrirenApp.getString(
                    R.string.working_normal
                )
                !bluetoothHelper.isBluetoothEnabled() -> ZenrirenApp.getString(
                    R.string.ble_off
                )
                else -> ZenrirenApp.getString(
                    R.string.working_misc_alarm
                )
            }
            else -> ZenrirenApp.getString(
                R.string.working_normal
            )
        }

    /**
     * The advertised device name, used as the prefix of the log lines here.
     */
    val name: String
        get() = device.adData.name

    /**
     * A value starting with 0xDD is a new reply; anything else continues the reply held in
     * cachedBytes. A BASIC_INFO or CELL_INFO start whose third byte is 0x00 is parsed at once if
     * its checksum passes; otherwise it is kept as the start of a split reply. Any other start is
     * ignored and leaves cachedBytes unchanged. A continuation is appended, and the whole buffer
     * is parsed once its checksum passes.
     */
    internal fun tryReadBasicOrCellInfo(characteristic: OnCharacteristicChanged) {
        log { "$name tryReadBasicOrCellInfo bytes=${characteristic.value?.joinToString { it.toString() }}" }
        // A null value is dropped without touching cachedBytes.
        val bytes = characteristic.value ?: return
        val bytesReader = BelyBytesReader(bytes)
        bytesReader.printBytes(device.adData.name)
        if (bytesReader.getByte(0) == 0xDD) {
            log { "$name tryReadBasicOrCellInfo IF" }
            val commandByte = bytesReader.getByte(1)
            val subCommandByte = bytesReader.getByte(2)
            if (commandByte == BelyResponseType.BASIC_INFO.command || commandByte == BelyResponseType.CELL_INFO.command) {
                if (subCommandByte == 0x00) {
                    if (bytesReader.checkCheckSum()) {
                        parseBytes(bytesReader)
                    } else {
                        // Clearing first drops any unfinished earlier reply, so a new start never
                        // joins onto older bytes.
                        cachedBytes.clear()
                        cachedBytes.addAll(bytes.toList())
                        log { "$name tryReadBasicOrCellInfo cachedBytes.clear() cachedBytes=${cachedBytes.joinToString { it.toString() }}" }
                    }
                }
            }
        } else {
            log { "$name tryReadBasicOrCellInfo ELSE" }
            cachedBytes.addAll(bytes.toList())
            // The checksum covers the joined buffer, so a 20-byte start plus a 14-byte
            // continuation is checked as one 34-byte reply.
            val bytesReaderCached = BelyBytesReader(cachedBytes.toByteArray())
            val isChecksumCorrect = bytesReaderCached.checkCheckSum()
            log { "$name tryReadBasicOrCellInfo ELSE isChecksumCorrect=$isChecksumCorrect cachedBytes=${cachedBytes.joinToString { it.toString() }}" }
            if (isChecksumCorrect) {
                parseBytes(bytesReaderCached)
            }
        }
    }

    /**
     * Moves the reader to the length byte and hands it to the request waiting for that reply type.
     * Replies with any other command are dropped here.
     */
    private fun parseBytes(bytesReader: BelyBytesReader) {
        log { "$name parseBytes" }
        // Skips the start byte and, after the command, the third byte. This leaves the reader on
        // the length byte that readBasicInfo and readCellData read first.
        bytesReader.readByte()
        val commandByte = bytesReader.readByte()
        bytesReader.readByte()
        log { "$name parseBytes commandBit=$commandByte" }
        when (commandByte) {
            BelyResponseType.BASIC_INFO.command -> {
                //basic info
                notifyBasicInfoReady(bytesReader)
            }
            BelyResponseType.CELL_INFO.command -> {
                //cell data
                notifyCellDataReady(bytesReader)
            }
        }
    }

    private fun notifyBasicInfoReady(bytesReader: BelyBytesReader) {
        log { "$name notifyBasicInfoReady" }
        // Completes only a request that makeRequest has currently registered; with none waiting,
        // the reply is discarded. Completing a deferred that is already completed has no effect.
        deferredMap[BelyResponseType.BASIC_INFO]?.complete(bytesReader)
    }

    private fun notifyCellDataReady(bytesReader: BelyBytesReader) {
        log { "$name notifyCellDataReady" }
        deferredMap[BelyResponseType.CELL_INFO]?.complete(bytesReader)
    }

    /**
     * Lists every status flag with its current value in a fixed order for the detailed view, read
     * from statuses as they stand at the call.
     */
    private fun formStatuses(): List<StatusValue> {
        val preparedStatusData = listOf(
            StatusValue(
                BatteryStatus.CHARGING,
                statuses.isCharging,
            ),
            StatusValue(
                BatteryStatus.DISCHARGING,
                statuses.isDischarging,
            ),
            StatusValue(
                BatteryStatus.OVER_VOLTAGE_PROTECTION,
                statuses.isOverVoltageProtection,
            ),
            StatusValue(
                BatteryStatus.UNDER_VOLTAGE_PROTECTION,
                statuses.isUnderVoltageProtection,
            ),
            StatusValue(
                BatteryStatus.CHARGING_OVER_CURRENT_PROTECTION,
                statuses.isChargingOverCurrentProtection,
            ),
            StatusValue(
                BatteryStatus.SHORT_CIRCUIT_PROTECTION,
                statuses.isShortCircuitProtection,
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_OVER_CURRENT_PROTECTION_ONE,
                statuses.isDischargingOverCurrentProtectionOne,
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_OVER_CURRENT_PROTECTION_TWO,
                statuses.isDischargingOverCurrentProtectionTwo,
            ),
            StatusValue(
                BatteryStatus.CHARGING_HIGH_TEMPERATURE,
                statuses.isChargingHighTemperature,
            ),
            StatusValue(
                BatteryStatus.CHARGING_LOW_TEMPERATURE,
                statuses.isChargingLowTemperature,
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_HIGH_TEMPERATURE,
                statuses.isDischargingHighTemperature,
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_LOW_TEMPERATURE,
                statuses.isDischargingLowTemperature,
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_ENABLED_DISABLED,
                statuses.isDischargingEnabledDisabled,
            ),
            StatusValue(
                BatteryStatus.CHARGING_ENABLED_DISABLED,
                statuses.isChargingEnabledDisabled,
            ),
        )
        log { "$name formStatuses statuses=${preparedStatusData.joinToString { it.toString() }}" }
        return preparedStatusData
    }

    /**
     * Runs after the base class's own setup. Both characteristics are cleared first, so canWrite
     * is false and requests fail until a fresh lookup finds them. Without a GATT connection or the
     * service they stay null, and the version requests below throw; that error is logged.
     */
    override suspend fun finishInitialization() {
        super.finishInitialization()
        log(BelyFinishInitializationStartMessage(this))
        notificationCharacteristic = null
        writeCharacteristic = null
        device.connection?.gatt?.let { gatt ->
            log(BelyRequestMtuMessage(this))
            // The MTU is requested before notifications are enabled and before any request is
            // written.
            device.requestMtu(MTU)
            device.gattServices
                .find { gattService ->
                    gattService.serviceUUID == serviceUUID
                }
                ?.let { service ->
                    var requestCharacteristic: GattCharacteristic? = null
                    var responseCharacteristic: GattCharacteristic? = null
                    // Each characteristic is checked for both roles. If several match a role, the
                    // last one seen in the list is kept.
                    service.characteristics.forEach {
                        log(BelyFoundCharacteristicMessage(it))
                        if (it.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                            gatt.setCharacteristicNotification(
                                it.characteristic,
                                true,
                            )
                            val descriptor = it.characteristic.getDescriptor(
                                receiverDescriptorUUID
                            )
                            // API 33 added a writeDescriptor overload that takes the value; older
                            // versions need the value set on the descriptor first.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                gatt.writeDescriptor(
                                    descriptor,
                                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                @Suppress("DEPRECATION")
                                gatt.writeDescriptor(descriptor)
                            }
                            responseCharacteristic = it
                        }
                        // Either write property counts, because makeRequest always writes without
                        // response.
                        if (it.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0 ||
                            it.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0) {
                            requestCharacteristic = it
                        }
                    }
                    log(BelyRequestCharacteristicMessage(requestCharacteristic))
                    log(BelyResponseCharacteristicMessage(responseCharacteristic))
                    writeCharacteristic = requestCharacteristic
                    notificationCharacteristic = responseCharacteristic
                }
        }
        // The versions feed the firmware-update check. Failing to read them leaves the battery
        // connected and polled.
        try {
            // The firmware version is read before the module version. If the first request throws,
            // the second is skipped.
            requestFwVersion()
            requestBluetoothModuleVersion()
        } catch (e: Exception) {
            log(BelyInitializationErrorMessage(this, e))
        }
        log(BelyFinishInitializationEndMessage(this))
    }

    /**
     * If the read throws, the previous requestedRssi is kept.
     */
    override suspend fun updateRssi() {
        try {
            // A null reading is stored as 0.
            requestedRssi = device.requestRssi() ?: 0
        } catch (ioException: Exception) {
            ioException.printStackTrace()
        }
    }

    /**
     * The characteristics are cleared before the base call, so canWrite turns false and
     * makeRequest throws until finishInitialization runs again.
     */
    override suspend fun failToReconnect() {
        writeCharacteristic = null
        notificationCharacteristic = null
        super.failToReconnect()
    }

    /**
     * Clears the characteristics as failToReconnect does, for the same reason, before the base
     * handling.
     */
    override suspend fun invalidateConnection() {
        writeCharacteristic = null
        notificationCharacteristic = null
        super.invalidateConnection()
    }

    /**
     * Writes one request and waits for the reply of the same type. A fresh deferred is registered
     * before each write, so a reply completed for an earlier request is never returned here.
     * withTimeout throws on expiry; a reply with a wrong checksum or a failure status throws too.
     */
    internal suspend fun makeRequest(type: BelyResponseType, bytes: ByteArray, timeout: Long = RESPONSE_DELAY): BelyBytesReader =
        requestMutex.withLock {
            log(BelyMakeRequestMessage(this, type, bytes, timeout))
            // This is checked inside the lock, so if the connection was cleared while an earlier
            // request held the mutex, the call fails here with IllegalStateException.
            val writeCharacteristic = checkNotNull(writeCharacteristic) { "$name is not ready to write" }
            val deferred = CompletableDeferred<BelyBytesReader>()
            // Registered before the write, so even a reply that arrives before write returns finds
            // its deferred.
            deferredMap[type] = deferred
            try {
                // Written without response: the only acknowledgement is the notified reply.
                device.write(
                    characteristic = writeCharacteristic,
                    bytes = bytes,
                    writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
                )
                // The timeout covers only the wait for the reply, not the wait for the mutex. With
                // the default of 1000 ms, a poll of two requests can wait about 2 s for replies.
                val responseReader = withTimeout(timeout) {
                    BelyResponseAwaiter(deferred).await()
                }
                log(BelyMakeRequestResponseMessage(this, type, responseReader))
                check(responseReader.checkCheckSum()) { "$name $type request failed" }
                responseReader
            } finally {
                // The two-argument remove deletes the entry only while it still maps to this
                // deferred, so a newer request's entry stays in place.
                deferredMap.remove(type, deferred)
            }
        }

    /**
     * The data of a reply: the length byte at index 3 counts the bytes that follow it.
     */
    private fun BelyBytesReader.data(): ByteArray = bytes.copyOfRange(4, 4 + getByte(3))

    /**
     * Asks for basic info and then cell voltages, and parses neither until both replies are in. A
     * failure of either therefore leaves every value from the previous poll in place. Failures are
     * counted and rethrown; the tenth failure in a row clears all values, and each later failure
     * clears them again until a poll succeeds.
     */
    override suspend fun requestBasicData() {
        log { "$name requestBasicData isRequestingBasicData=$isRequestingBasicData writeCharacteristic=$writeCharacteristic" }
        if (isRequestingBasicData) return
        // Without a write characteristic the poll returns quietly instead of failing, so
        // failsCount does not rise while there is nothing to write to.
        writeCharacteristic ?: return
        try {
            isRequestingBasicData = true
            val basicInfoReader = makeRequest(BelyResponseType.BASIC_INFO, readBasicInfoValue, RESPONSE_DELAY)
            log { "$name requestBasicData basicInfoReader=$basicInfoReader" }
            val cellInfoReader = makeRequest(BelyResponseType.CELL_INFO, readStringsVoltageValue, RESPONSE_DELAY)
            log { "$name requestBasicData cellInfoReader=$cellInfoReader" }
            readBasicInfo(basicInfoReader)
            readCellData(cellInfoReader)
            log { "$name requestBasicData FINISH" }
            // Reset before notifying, so any success starts the count toward clearing from zero
            // again.
            failsCount = 0
            notifyValuesChanged()
            // RSSI is refreshed only after a successful poll; updateRssi handles its own errors.
            updateRssi()
        } catch (ioException: Exception) {
            failsCount++
            log { "$name requestBasicData failsCount=$failsCount e=$ioException" }
            if (failsCount >= 10) clearValues()
            throw ioException
        } finally {
            isRequestingBasicData = false
            log { "$name requestBasicData finally isRequestingBasicData=$isRequestingBasicData" }
        }
    }

    /**
     * The reply data is the firmware version's two parts, then the bootloader's: 1 4 2 0 gives
     * firmware "1.4" and bootloader "2.0".
     */
    override suspend fun requestFwVersion(): String {
        val data = makeRequest(
            BelyResponseType.FIRMWARE_VERSION,
            BelyBatteryUtil.readRequest(BelyResponseType.FIRMWARE_VERSION)
        ).data()
        // Masking with 0xFF reads each byte as 0 to 255, so a byte of -1 prints as 255.
        val version = "${data[0].toInt() and 0xFF}.${data[1].toInt() and 0xFF}"
        fwVersion = version
        bootVersion = "${data[2].toInt() and 0xFF}.${data[3].toInt() and 0xFF}"
        return version
    }

    /**
     * The reply data is the module's version text, such as "JDY_20231219"; its number is the part
     * after the last "_".
     */
    private suspend fun requestBluetoothModuleVersion() {
        val data = makeRequest(
            BelyResponseType.BLUETOOTH_MODULE_VERSION,
            BelyBatteryUtil.readRequest(BelyResponseType.BLUETOOTH_MODULE_VERSION)
        ).data()
        // Decodes the data bytes exactly as received, with no trimming.
        val fullVersion = String(data, Charsets.US_ASCII)
        bluetoothModuleFullVersion = fullVersion
        // Without any underscore the whole text is kept; "A_B_7" gives "7".
        bluetoothModuleOnlyNumberVersion = fullVersion.split("_").last()
    }

    /**
     * Reads the first data byte as an unsigned address: 0x80 gives 128 rather than -128.
     */
    override suspend fun checkCommunicationAddress(): Int {
        log(BelyCheckCommunicationAddressWriteMessage(this))
        val communicationAddress = makeRequest(
            BelyResponseType.COMMUNICATION_ADDRESS,
            BelyBatteryUtil.readRequest(BelyResponseType.COMMUNICATION_ADDRESS)
        ).data()[0].toInt() and 0xFF
        log(BelyCheckCommunicationAddressMessage(this, communicationAddress))
        return communicationAddress
    }

    /**
     * The content of the reply is not inspected; only a missing or bad reply makes this throw.
     */
    override suspend fun setCommunicationAddressToZero() {
        makeRequest(
            BelyResponseType.COMMUNICATION_ADDRESS,
            BelyBatteryUtil.writeRequest(BelyResponseType.COMMUNICATION_ADDRESS, byteArrayOf(0))
        )
    }

    override suspend fun unlockQueen() {
        makeRequest(BelyResponseType.UNLOCK, BelyBatteryUtil.writeRequest(BelyResponseType.UNLOCK, unlockValue))
    }

    /**
     * This command and the two below carry no payload; only the reply's arrival and checksum are
     * checked.
     */
    override suspend fun resetToRestartBms() {
        makeRequest(BelyResponseType.RESTART_BMS, BelyBatteryUtil.writeRequest(BelyResponseType.RESTART_BMS))
    }

    override suspend fun resetToDefault() {
        makeRequest(BelyResponseType.RESET_TO_DEFAULT, BelyBatteryUtil.writeRequest(BelyResponseType.RESET_TO_DEFAULT))
    }

    override suspend fun enterSleepMode() {
        log(BelyEnterSleepModeMessage(this))
        makeRequest(BelyResponseType.SLEEP_MODE, BelyBatteryUtil.writeRequest(BelyResponseType.SLEEP_MODE))
    }

    /**
     * FIRMWARE_START carries the image size as four big-endian bytes, each FIRMWARE_DATA frame up
     * to FIRMWARE_CHUNK_SIZE bytes of it, and FIRMWARE_END asks the BMS to install it. Progress is
     * the percentage of bytes the BMS has acknowledged.
     */
    override suspend fun updateFirmware(bytes: ByteArray, progressCallback: (Int) -> Unit) {
        // Example: 300 bytes give size bytes 00 00 01 2C and three frames of 128, 128 and 44
        // bytes, reporting 0, 42, 85 and 100. Empty firmware sends only the start and end
        // requests.
        val size = bytes.size
        val sizeBytes = byteArrayOf((size shr 24).toByte(), (size shr 16).toByte(), (size shr 8).toByte(), size.toByte())
        makeRequest(BelyResponseType.FIRMWARE_START, BelyBatteryUtil.writeRequest(BelyResponseType.FIRMWARE_START, sizeBytes))
        progressCallback(0)
        for (offset in 0 until size step FIRMWARE_CHUNK_SIZE) {
            val chunk = bytes.copyOfRange(offset, minOf(offset + FIRMWARE_CHUNK_SIZE, size))
            // Each frame waits for its reply before the next is sent. A failed frame throws, which
            // ends the upload without FIRMWARE_END.
            makeRequest(BelyResponseType.FIRMWARE_DATA, BelyBatteryUtil.writeRequest(BelyResponseType.FIRMWARE_DATA, chunk))
            // Integer division truncates: 128 times 100, divided by 300, gives 42.
            progressCallback((offset + chunk.size) * 100 / size)
        }
        makeRequest(BelyResponseType.FIRMWARE_END, BelyBatteryUtil.writeRequest(BelyResponseType.FIRMWARE_END))
    }

    /**
     * Reads the basic-info fields in reply order, starting at the length byte where parseBytes
     * left the reader, then stores the scaled values and status flags. Several fields are read
     * only to advance the reader and are just logged.
     */
    private suspend fun readBasicInfo(
        bytes: BelyBytesReader,
    ) {
        log { "    ____    " }
        log { "$name readBasicInfo reader=${bytes.bytes.joinToString { it.toString() }}" }
        val dataLength = bytes.readByte()
        val totalVoltageValue = bytes.readTwoBytes()
        // Signed: charging is positive, discharging negative.
        val currentValue = bytes.readTwoBytesAsShort()
        val remainingCapacityValue = bytes.readTwoBytes()
        val nominalCapacityValue = bytes.readTwoBytes()
        val cycleValue = bytes.readTwoBytes()
        val productionDateValue = bytes.readTwoBytes()
        val balanceStateValue = bytes.readTwoBytes()
        val balanceStateHighValue = bytes.readTwoBytes()
        val protectionStatusValue = bytes.readTwoBytes()
        val softwareVersionValue = bytes.readByte()
        val rsocValue = bytes.readByte()
        val fetControlStatusValue = bytes.readByte()
        val numberOfBatteryStringsValue = bytes.readByte()
        val ntcQuantityValue = bytes.readByte()
        log { "$name readBasicInfo dataLength=$dataLength" }
        log { "$name readBasicInfo totalVoltage=$totalVoltageValue" }
        log { "$name readBasicInfo current=$currentValue" }
        log { "$name readBasicInfo remainingCapacity=$remainingCapacityValue" }
        log { "$name readBasicInfo nominalCapacity=$nominalCapacityValue" }
        log { "$name readBasicInfo cycles=$cycleValue" }
        log { "$name readBasicInfo productionData=$productionDateValue" }
        log { "$name readBasicInfo balanceState=$balanceStateValue" }
        log { "$name readBasicInfo balanceStateHigh=$balanceStateHighValue" }
        log { "$name readBasicInfo pS=$protectionStatusValue" }
        log { "$name readBasicInfo softwareVersion=$softwareVersionValue" }
        log { "$name readBasicInfo rsoc=$rsocValue" }
        log { "$name readBasicInfo fetControlStatus=$fetControlStatusValue" }
        log { "$name readBasicInfo numberOfBatteryStrings=$numberOfBatteryStringsValue" }
        log { "$name readBasicInfo ntcQuantity=$ntcQuantityValue" }
        // Cleared first, so a sensor missing from this reply shows as null rather than keeping an
        // old reading.
        temperature.fill(null)
        (0 until ntcQuantityValue).forEach {
            // raw value is in tenths of a kelvin
            val value = (bytes.readTwoBytes() - 2731) / 10.0
            log { "$name readBasicInfo ntcValue=$value index=$it" }
            // Readings past the fourth are still read, which keeps the reader on the checksum and
            // end byte, but they are not stored. A raw 2981 gives (2981 - 2731) / 10.0 = 25.0.
            if (it < temperature.size) {
                temperature[it] = value
            }
        }
        // The checksum and end byte are read and logged but not checked here; makeRequest has
        // already checked the reply's checksum.
        val checkSumValue = bytes.readTwoBytes()
        log { "$name readBasicInfo checkSum=$checkSumValue" }
        val endByteValue = bytes.readByte()
        log { "$name readBasicInfo endByte=$endByteValue" }
        // Examples: a nominal raw 10000 gives 100.0, an rsoc of 85 gives 0.85, and a current raw
        // -1250 gives -12.5.
        cycle = cycleValue
        nominalCapacity = nominalCapacityValue / 100.0
        percentCapacity = rsocValue / 100.0
        current = currentValue / 100.0
        log { "$name readBasicInfo this.cycle=${this.cycle}" }
        log { "$name readBasicInfo this.nominalCapacity=${this.nominalCapacity}" }
        log { "$name readBasicInfo this.percentCapacity=${this.percentCapacity}" }
        log { "$name readBasicInfo this.current=${this.current}" }
        statuses.isCharging = currentValue > 0
        statuses.isDischarging = currentValue < 0
        // Bits 0 and 2 both mean over-voltage, and bits 1 and 3 under-voltage: 0x0005 sets only
        // over-voltage, and 0x000A sets only under-voltage.
        statuses.isOverVoltageProtection = protectionStatusValue and 0x0001 == 1 || protectionStatusValue and 0x0004 == 4
        statuses.isUnderVoltageProtection = protectionStatusValue and 0x0002 == 2 || protectionStatusValue and 0x0008 == 8
        // Each remaining flag tests a single bit; comparing with the mask value works because the
        // and keeps only that bit.
        statuses.isChargingOverCurrentProtection = protectionStatusValue and 0x0100 == 256
        statuses.isShortCircuitProtection = protectionStatusValue and 0x0400 == 1024
        statuses.isDischargingOverCurrentProtectionOne = protectionStatusValue and 0x0200 == 512
        // No bit of protectionStatusValue is mapped to this flag, so it is always false here.
        statuses.isDischargingOverCurrentProtectionTwo = false
        statuses.isChargingHighTemperature = protectionStatusValue and 0x0010 == 16
        statuses.isChargingLowTemperature = protectionStatusValue and 0x0020 == 32
        statuses.isDischargingHighTemperature = protectionStatusValue and 0x0040 == 64
        statuses.isDischargingLowTemperature = protectionStatusValue and 0x0080 == 128
        // Bit 1 of the FET byte sets the discharging flag and bit 0 the charging flag;
        // generalStatus reads them as a pair.
        statuses.isDischargingEnabledDisabled = fetControlStatusValue and 0x02 == 2
        statuses.isChargingEnabledDisabled = fetControlStatusValue and 0x01 == 1
        // Both switch flags are set true on every parse, whatever the reply holds.
        statuses.isDischargingSwitch = true
        statuses.isChargingSwitch = true
        // From here on, generalStatus shows the battery state instead of the connection state.
        statuses.isStatusPresent = true
        log { "$name readBasicInfo statuses=$statuses" }
        log { "    ____    " }
    }

    /**
     * The length byte counts bytes at two per cell, so 8 gives 4 cells and an odd 9 still gives 4.
     * Each raw value is divided by 1000, so 3312 gives 3.312. Cells past the seventeenth are read
     * but not stored.
     */
    private suspend fun readCellData(
        bytes: BelyBytesReader,
    ) {
        log { "     ---------     " }
        log { "$name readdCellData reader=${bytes.bytes.joinToString { it.toString() }}" }
        val stringsBytesQuantity = bytes.readByte()
        log { "$name readdCellData stringsBytesQuantity=$stringsBytesQuantity" }
        val stringsQuantity = stringsBytesQuantity / 2
        log { "$name readdCellData stringsQuantity=$stringsQuantity" }
        cellVoltage.fill(null)
        (0 until stringsQuantity).forEach { index ->
            val value = bytes.readTwoBytes() / 1000.0
            if (index < cellVoltage.size) {
                cellVoltage[index] = value
            }
            log { "$name readdCellData cellVoltage[index]=$value index=$index" }
        }
        log { "     ---------     " }
    }

    /**
     * Returns every reading to empty and notifies, so listeners see the battery as unread;
     * requestBasicData calls this after repeated failures.
     */
    override suspend fun clearValues() {
        cellVoltage.fill(null)
        temperature.fill(null)
        statuses.invalidate()
        cycle = null
        nominalCapacity = null
        percentCapacity = null
        current = null
        notifyValuesChanged()
    }

    /**
     * Passes this battery to the callback, which can read batteryValues for the latest state.
     */
    internal suspend fun notifyValuesChanged() {
        log { "$name notifyValuesChanged()" }
        updateCallback.onBatteryUpdated(this)
    }
}
