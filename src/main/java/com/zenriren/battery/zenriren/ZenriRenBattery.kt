/*
 * Drives one Bluetooth battery that exchanges hex text frames wrapped in ':' and '~'.
 * finishInitialization turns on notifications and picks the write characteristic. requestBasicData
 * then writes two fixed requests in turn and suspends on a CompletableDeferred for each reply.
 * Notification chunks flow from the device's notificationFlow through readBytes and appendValue,
 * which rebuild whole frames, then to parseMessage, which routes each frame by its function byte
 * to the matching deferred. The replies are decoded into private fields, batteryValues derives
 * every reported figure from those fields on each read, and notifyValuesChanged pushes the result
 * to the update callback.
 */
package com.zenriren.battery.zenriren

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build
import com.zenriren.R
import com.zenriren.app.ZenrirenApp
import com.zenriren.battery.base.BaseBattery
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.battery.reader.ZenriRenBatteryReader
import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.battery.state.StatusValue
import com.zenriren.battery.status.StatusesProvider
import com.zenriren.common.Extensions
import com.zenriren.common.div
import com.zenriren.common.minus
import com.zenriren.common.plus
import com.zenriren.common.times
import com.zenriren.data.ble.device.AppBluetoothDevice
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.data.ble.device.GattCharacteristic
import com.zenriren.data.ble.device.OnCharacteristicChanged
import com.zenriren.feature.battery_manager.OnBatteryStateUpdated
import com.zenriren.feature.status.model.BatteryStatus
import com.zenriren.presentation.helper.BluetoothHelper
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Keeps the last decoded readings in mutable fields. parseCapacity, parseRealtimeUpdate and
 * clearValues write them, and the batteryValues getter reads them.
 */
class ZenriRenBattery(
    updateCallback: OnBatteryStateUpdated,
    device: AppBluetoothDevice,
    coroutineScope: CoroutineScope,
    bluetoothHelper: BluetoothHelper,
    logger: BatteryLogger
) : BaseBattery(updateCallback, device, coroutineScope, bluetoothHelper, logger) {

    private var fullChargedCapacity: Double? = null
    private var nominalCapacity: Double? = null
    private var percentCapacity: Double? = null
    private var dischargingNumber: Int? = null
    private var chargingCurrent: Double? = null
    private var dischargingCurrent: Double? = null
    private var cycle: Int? = null
    override val connectionStateFlow: StateFlow<ConnectionState> = device.connectionStateFlow
    /**
     * Four temperature slots in degrees and sixteen cell slots in volts, indexed in frame order by
     * parseRealtimeUpdate. clearValues resets every slot to null.
     */
    var temperature: Array<Double?> = arrayOfNulls(4)
    var cellVoltage: Array<Double?> = arrayOfNulls(16)
    private var alarmInformation: UByte? = null
    private var balanceInformation: UShort? = null
    private val statuses = StatusesProvider()
    override var requestedRssi: Int = 4
    /**
     * Counts consecutive failed requestBasicData rounds. A success resets it to 0, and the tenth
     * failure in a row clears all values.
     */
    private var failsCount = 0

    companion object {
        /**
         * Captures the hex text between ':' and '~'. The '*' also matches an empty body, and a
         * frame with any non-hex character between the markers is not matched at all.
         */
        private val parser = Regex(":([0-9a-fA-F]*)~")
        val uartService: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        /**
         * The descriptor through which notifications are switched on; finishInitialization writes
         * ENABLE_NOTIFICATION_VALUE to it on each notifying characteristic.
         */
        val receiverDescriptor: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private val capacityUpdateChallenge = ":001031000E05~".toByteArray()
        private val realtimeUpdateChallenge = ":000250000E03~".toByteArray()
        /**
         * Timeout in milliseconds for each of the two replies awaited by requestBasicData, so one
         * round can wait up to about two seconds plus write time.
         */
        private const val RESPONSE_DELAY = 1000L
    }

    /**
     * Completed by parseMessage when a matching frame arrives and awaited by requestBasicData.
     * These are var because updateDeferred swaps in fresh instances before each round.
     */
    internal var capacityInfoDeferred = CompletableDeferred<ZenriRenBatteryReader>()
    internal var realTimeInfoDeferred = CompletableDeferred<ZenriRenBatteryReader>()

    private var writeCharacteristic: GattCharacteristic? = null

    private var notificationCharacteristic: GattCharacteristic? = null

    /**
     * Re-entry guard for requestBasicData. A call made while it is true returns at once, and the
     * finally block resets it even when a round fails.
     */
    @Volatile
    override var isRequestingBasicData: Boolean = false

    /**
     * Collects notification text until complete frames can be cut out. Null means nothing is
     * pending, and appendValue recreates it on demand.
     */
    private var receiveBuffer: StringBuilder? = null
    private var beginReceiving = false

    /**
     * Both collectors run for the life of the scope. Every notification feeds the frame parser,
     * and every connection-state emission re-publishes values because previewStatus and
     * isConnectionEstablished depend on the connection.
     */
    init {
        coroutineScope.launch {
            device.notificationFlow.collect {
                readBytes(it)
            }
        }
        coroutineScope.launch {
            connectionStateFlow.collect {
                notifyValuesChanged()
            }
        }
    }

    /**
     * True only while connected and after finishInitialization has found both characteristics.
     * failToReconnect and invalidateConnection clear them, which turns this false again.
     */
    override val canWrite: Boolean
        get() = connectionStateFlow.value is ConnectionState.Connected &&
                writeCharacteristic != null &&
                notificationCharacteristic != null

    private val voltage: Double? get() = Extensions.sum(cellVoltage.iterator())
    private val power: Double? get() = (voltage * current)
    /**
     * Remaining charge is the nominal capacity scaled by the state-of-charge fraction, e.g. 100.0
     * Ah times 0.87 gives 87.0 Ah.
     */
    private val remainingCapacity: Double? get() = (nominalCapacity * percentCapacity)

    /**
     * Charging current is stored positive and discharging current negated, so their sum is signed:
     * positive means net charging and negative means net discharging.
     */
    private val current: Double?
        get() = (chargingCurrent + dischargingCurrent)

    /**
     * Chooses one summary line. Before any status word has been parsed, it reflects only the
     * connection state. Afterwards the first matching branch in a fixed priority order wins, so
     * protection states listed earlier mask those listed later.
     */
    private val previewStatus: String?
        get() {
            if (!statuses.isStatusPresent) {
                return when (connectionStateFlow.value) {
                    ConnectionState.Connecting -> ZenrirenApp.getString(R.string.searching)
                    ConnectionState.Disconnecting -> ZenrirenApp.getString(R.string.disconnecting)
                    ConnectionState.Connected -> ZenrirenApp.getString(R.string.connected)
                    is ConnectionState.Disconnected -> ZenrirenApp.getString(R.string.disconnected)
                }
            } else {
                // In this case the sign of the net current decides the text: e.g. 1.5 gives
                // charging, exactly 0.0 gives normal, -2.0 gives discharging, and a null current
                // gives no preview.
                return if (statuses.isOnlyChargingDischarging()) {
                    val current = current
                    if (current == null) {
                        null
                    } else if (current > 0) {
                        ZenrirenApp.getString(R.string.working_charging)
                    } else if (current == 0.0) {
                        ZenrirenApp.getString(R.string.working_normal)
                    } else {
                        ZenrirenApp.getString(R.string.working_discharging)
                    }
                } else if (statuses.isCharging) {
                    ZenrirenApp.getString(R.string.working_charging)
                } else if (statuses.isDischarging) {
                    ZenrirenApp.getString(R.string.working_discharging)
                } else if (statuses.isChargingLowTemperature && statuses.isDischargingLowTemperature) {
                    ZenrirenApp.getString(R.string.working_low_temperature_protection)
                } else if (statuses.isChargingHighTemperature && statuses.isDischargingHighTemperature) {
                    ZenrirenApp.getString(R.string.working_high_temperature_protection)
                } else if (statuses.isOverVoltageProtection) {
                    ZenrirenApp.getString(R.string.working_over_voltage_protection)
                } else if (statuses.isUnderVoltageProtection) {
                    ZenrirenApp.getString(R.string.working_under_voltage_protection)
                } else if (statuses.isChargingOverCurrentProtection) {
                    ZenrirenApp.getString(R.string.working_charging_overcurrent_protection)
                } else if (statuses.isShortCircuitProtection) {
                    ZenrirenApp.getString(R.string.working_shortcircuit_protection)
                } else if (statuses.isDischargingOverCurrentProtectionOne) {
                    ZenrirenApp.getString(R.string.working_discharging_overcurrent_protection_one)
                } else if (statuses.isDischargingOverCurrentProtectionTwo) {
                    ZenrirenApp.getString(R.string.working_discharging_overcurrent_protection_two)
                } else if (statuses.isChargingHighTemperature) {
                    ZenrirenApp.getString(R.string.working_charging_high_temperature)
                } else if (statuses.isChargingLowTemperature) {
                    ZenrirenApp.getString(R.string.working_charging_low_temperature)
                } else if (statuses.isDischargingHighTemperature) {
                    ZenrirenApp.getString(R.string.working_discharging_high_temperature)
                } else if (statuses.isDischargingLowTemperature) {
                    ZenrirenApp.getString(R.string.working_discharging_low_temperature)
                } else if (!bluetoothHelper.isBluetoothEnabled()) {
                    ZenrirenApp.getString(R.string.ble_off)
                } else {
                    ZenrirenApp.getString(R.string.working_misc_alarm)
                }
            }
        }


    /**
     * Built fresh on every read from the current fields. The W figures are the amp-hour figures
     * times a fixed 12.8, e.g. 100.0 nominal gives 1280.0, and percentCapacity turns the fraction
     * 0.87 into 87.0.
     */
    override val batteryValues get() = BatteryValuesModel(
        name = device.adData.name,
        isConnectionEstablished = device.isConnectionEstablished && !isManualDisconnected,
        cycle = cycle,
        current = current,
        nominalCapacityA = nominalCapacity,
        nominalCapacityW = (nominalCapacity * 12.8),
        remainingCapacityA = remainingCapacity,
        remainingCapacityW = remainingCapacity * 12.8,
        voltage = voltage,
        power = power,
        percentCapacityFraction = percentCapacity,
        percentCapacity = (percentCapacity * 100.0),
        previewStatus = previewStatus,
        detailedStatuses = formStatuses(),
        temperature = temperature,
        cellVoltage = cellVoltage
    )

    /**
     * Entry point for the notification collector; notifications with no value are ignored.
     */
    internal fun readBytes(
        characteristic: OnCharacteristicChanged
    ) {
        characteristic.value?.let {
            appendValue(it)
        }
    }

    /**
     * Rebuilds frames that may be split across notifications. A chunk starting with ':' first
     * drops any unfinished text, so a new frame is never appended to a broken one. After
     * appending, every complete frame in the buffer is parsed in order and the text up to the end
     * of the last match is removed. For example, buffer ":0A1B~:0C" parses "0A1B" and keeps ":0C"
     * for the next chunk.
     */
    private fun appendValue(bytes: ByteArray) {
        val rawValue = String(bytes)

        if (rawValue.isNotBlank() && rawValue.first() == ':') {
            receiveBuffer = null
            beginReceiving = true
        }

        if (rawValue.isNotBlank() && rawValue.last() == '~') {
            beginReceiving = false
        }

        if (receiveBuffer == null) {
            receiveBuffer = StringBuilder()
        }
        receiveBuffer?.append(rawValue)

        var toDelete = 0

        for (result in parser.findAll(receiveBuffer.toString())) {
            // toDelete tracks the end of the furthest match, so any text before and between frames
            // is discarded along with them.
            toDelete = maxOf(toDelete, result.range.last + 1)
            val hex = result.groups[1]?.value ?: continue
            val message = ZenriRenBatteryReader(hex)
            parseMessage(message)
        }

        receiveBuffer?.delete(0, toDelete)
    }

    /**
     * The header reads move the reader past the leading fields, so the reader handed to a deferred
     * is positioned at its payload. Frames with other function values are dropped.
     */
    private fun parseMessage(message: ZenriRenBatteryReader) {
        val address = message.readUByte()
        val function = message.readUByte()
        val data = message.readUByte()
        val crc = message.readUShort()
        when (function) {
            0x90U.toUByte() -> notifyCapacityReady(message)
            0x82U.toUByte() -> notifyRealtimeUpdateReady(message)
        }
    }

    /**
     * complete has no effect on an already completed deferred, so only the first matching frame
     * per round is kept.
     */
    private fun notifyCapacityReady(message: ZenriRenBatteryReader) {
        capacityInfoDeferred.complete(message)
    }

    private fun notifyRealtimeUpdateReady(message: ZenriRenBatteryReader) {
        realTimeInfoDeferred.complete(message)
    }

    /**
     * Lists every flag in a fixed order for the detail view, whichever one previewStatus chose.
     */
    private fun formStatuses() =
        listOf(
            StatusValue(BatteryStatus.CHARGING, statuses.isCharging),
            StatusValue(BatteryStatus.DISCHARGING, statuses.isDischarging),
            StatusValue(
                BatteryStatus.OVER_VOLTAGE_PROTECTION,
                statuses.isOverVoltageProtection
            ),
            StatusValue(
                BatteryStatus.UNDER_VOLTAGE_PROTECTION,
                statuses.isUnderVoltageProtection
            ),
            StatusValue(
                BatteryStatus.CHARGING_OVER_CURRENT_PROTECTION,
                statuses.isChargingOverCurrentProtection
            ),
            StatusValue(
                BatteryStatus.SHORT_CIRCUIT_PROTECTION,
                statuses.isShortCircuitProtection
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_OVER_CURRENT_PROTECTION_ONE,
                statuses.isDischargingOverCurrentProtectionOne
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_OVER_CURRENT_PROTECTION_TWO,
                statuses.isDischargingOverCurrentProtectionTwo
            ),
            StatusValue(
                BatteryStatus.CHARGING_HIGH_TEMPERATURE,
                statuses.isChargingHighTemperature
            ),
            StatusValue(
                BatteryStatus.CHARGING_LOW_TEMPERATURE,
                statuses.isChargingLowTemperature
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_HIGH_TEMPERATURE,
                statuses.isDischargingHighTemperature
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_LOW_TEMPERATURE,
                statuses.isDischargingLowTemperature
            ),
            StatusValue(
                BatteryStatus.DISCHARGING_ENABLED_DISABLED,
                statuses.isDischargingEnabledDisabled
            ),
            StatusValue(
                BatteryStatus.CHARGING_ENABLED_DISABLED,
                statuses.isChargingEnabledDisabled
            ),
            StatusValue(
                BatteryStatus.MAIN_SWITCH_DISCHARGING,
                statuses.isDischargingSwitch
            ),
            StatusValue(
                BatteryStatus.MAIN_SWITCH_CHARGING,
                statuses.isChargingSwitch
            )
        )

    /**
     * A null RSSI is stored as 0. Exceptions are printed and swallowed, so a failed RSSI read
     * never fails the data round that calls this.
     */
    override suspend fun updateRssi() {
        try {
            requestedRssi = device.requestRssi() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after the base initialization and returns without touching the characteristics if there
     * is no connection or gatt. Within the service, every notifying characteristic gets
     * notifications enabled. When several characteristics qualify, the last one iterated is kept
     * in each field.
     */
    override suspend fun finishInitialization() {
        super.finishInitialization()
        val connection = device.connection ?: return
        val gatt = connection.gatt ?: return
        // Without this service neither characteristic is assigned, so canWrite stays false.
        val service = device.gattServices.find { it.serviceUUID == uartService }
        if (null != service) {
            service.characteristics.forEach { gattCharacteristic ->
                if ((gattCharacteristic.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    gatt.setCharacteristicNotification(gattCharacteristic.characteristic, true)

                    val descriptor =
                        gattCharacteristic.characteristic.getDescriptor(receiverDescriptor)
                    // API 33 and later pass the value in the writeDescriptor call; older versions
                    // set it on the descriptor object and then write it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gatt.writeDescriptor(
                            descriptor,
                            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        )
                    } else {
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        gatt.writeDescriptor(descriptor)
                    }
                    notificationCharacteristic = gattCharacteristic
                }

                if ((gattCharacteristic.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ||
                    (gattCharacteristic.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                ) {
                    writeCharacteristic = gattCharacteristic
                }
            }
        }
    }

    /**
     * One request round: the capacity request and reply, then the realtime request and reply. Both
     * replies are decoded only after both arrive, so a timeout on the second leaves the fields
     * untouched.
     */
    override suspend fun requestBasicData() {
        if (isRequestingBasicData) {
            return
        }
        val writeCharacteristic = this.writeCharacteristic ?: return


        try {
            isRequestingBasicData = true

            // Fresh deferreds must exist before writing. A completed CompletableDeferred keeps its
            // first value, so reusing one would make await return the previous round's reply at
            // once.
            updateDeferred()
            device.write(
                writeCharacteristic,
                capacityUpdateChallenge,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            )
            // withTimeout throws TimeoutCancellationException, which is an Exception, so a missing
            // reply reaches the catch below.
            val capacityData = withTimeout(RESPONSE_DELAY) {
                capacityInfoDeferred.await()
            }
            device.write(
                writeCharacteristic,
                realtimeUpdateChallenge,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            )
            val realtimeData = withTimeout(RESPONSE_DELAY) {
                realTimeInfoDeferred.await()
            }
            parseCapacity(capacityData)
            parseRealtimeUpdate(realtimeData)
            failsCount = 0
            notifyValuesChanged()
            updateRssi()
        } catch (e: Exception) {
            // After ten consecutive failures all values are cleared. The exception is rethrown
            // either way, so the caller still sees the failure.
            failsCount++
            if (failsCount >= 10) {
                clearValues()
            }
            throw e
        } finally {
            isRequestingBasicData = false
        }
    }

    /**
     * Capacity fields arrive as 16-bit values in tenths of an amp-hour, e.g. raw 1000 becomes
     * 100.0. Only fullChargedCapacity and nominalCapacity are stored.
     */
    private fun parseCapacity(message: ZenriRenBatteryReader) {
        val cycleLife = message.readUShort()
        val currentCapacityAh = message.readUShort()
        currentCapacityAh?.toDouble() / 10.0
        val fullChargedCapacityAhr = message.readUShort()
        fullChargedCapacity = fullChargedCapacityAhr?.toDouble() / 10.0
        val nominalCapacityAhr = message.readUShort()
        nominalCapacity = nominalCapacityAhr?.toDouble() / 10.0
    }

    /**
     * Decodes the realtime payload strictly in sequence, so each read depends on every earlier
     * read consuming the right width. Moving or removing a read shifts every field after it.
     */
    private fun parseRealtimeUpdate(message: ZenriRenBatteryReader) {
        for (index in 0 until 7) {
            val value = message.readUByte()
        }

        // parse cellVoltage
        for (index in 0 until 16) {
            val value = message.readUShort()
            // Cells arrive in millivolts, e.g. 3312 becomes 3.312 V, and an absent value leaves
            // null in that slot.
            cellVoltage[index] = value?.let { it.toDouble() / 1000.0 }
        }

        // Currents are signed 16-bit values in hundredths of an amp. A charging raw value of 1250
        // gives 12.5, while a discharging raw value of 500 is negated to -5.0.
        val chCurrent = message.readShort()
        chargingCurrent = chCurrent?.toDouble() / 100.0
        val dischCurrent = message.readShort()
        dischargingCurrent = dischCurrent?.let { -it.toDouble() } / 100.0


        //temperature
        for (index in 0 until 4) {
            val value = message.readUByte()
            // Temperatures carry a 40-degree offset, e.g. raw 65 gives 25.0.
            temperature[index] = value?.toDouble() - 40.0
        }

        //parse status
        val status = message.readUShort()?.toInt()

        // a missing status word sets every flag
        statuses.isCharging = (status == 0xF001)
        statuses.isDischarging = (status == 0xF002)
        // Each protection flag is set when its bit is set, e.g. status 0x0024 sets over-voltage
        // and short-circuit and clears the other bit flags. isCharging and isDischarging instead
        // need the whole word to equal their value exactly.
        statuses.isOverVoltageProtection = !(status != null && status and 0x0004 == 0x0000)
        statuses.isUnderVoltageProtection = !(status != null && status and 0x0008 == 0x0000)
        statuses.isChargingOverCurrentProtection = !(status != null && status and 0x0010 == 0x0000)
        statuses.isShortCircuitProtection = !(status != null && status and 0x0020 == 0x0000)
        statuses.isDischargingOverCurrentProtectionOne = !(status != null && status and 0x0040 == 0x0000)
        statuses.isDischargingOverCurrentProtectionTwo = !(status != null && status and 0x0080 == 0x0000)
        statuses.isChargingHighTemperature = !(status != null && status and 0x0100 == 0x0000)
        statuses.isChargingLowTemperature = !(status != null && status and 0x0200 == 0x0000)
        statuses.isDischargingHighTemperature = !(status != null && status and 0x0400 == 0x0000)
        statuses.isDischargingLowTemperature = !(status != null && status and 0x0800 == 0x0000)
        statuses.isDischargingEnabledDisabled = !(status != null && status and 0x1000 == 0x0000)
        statuses.isChargingEnabledDisabled = !(status != null && status and 0x2000 == 0x0000)
        statuses.isDischargingSwitch = !(status != null && status and 0x4000 == 0x0000)
        statuses.isChargingSwitch = !(status != null && status and 0x8000 == 0x0000)
        // Setting this switches previewStatus from the connection text to the status-based text.
        statuses.isStatusPresent = true

        alarmInformation = message.readUByte()
        balanceInformation = message.readUShort()

        val dischargingNumber = message.readUShort()
        val cycle = message.readUShort()
        this.dischargingNumber = dischargingNumber?.toInt()
        this.cycle = cycle?.toInt()

        val percentCapacityRaw = message.readUByte()
        // State of charge arrives as a whole percent and is kept as a fraction, e.g. raw 87
        // becomes 0.87.
        percentCapacity = percentCapacityRaw?.toDouble() / 100.0

        realTimeInfoDeferred.complete(message)
    }

    /**
     * Cancelling the old instances releases any coroutine still awaiting them, with a
     * CancellationException, before the fields are replaced.
     */
    private fun updateDeferred() {
        capacityInfoDeferred.cancel()
        realTimeInfoDeferred.cancel()

        capacityInfoDeferred = CompletableDeferred()
        realTimeInfoDeferred = CompletableDeferred()
    }

    /**
     * Clears partial frame text so data received before the reset is never joined with later
     * chunks.
     */
    override suspend fun invalidateState() {
        beginReceiving = false
        receiveBuffer = null
        super.invalidateState()
    }

    override suspend fun failToReconnect() {
        // Clearing these makes canWrite false until finishInitialization finds them again.
        writeCharacteristic = null
        notificationCharacteristic = null
        super.failToReconnect()
    }

    /**
     * Drops both characteristics and any partial frame, since all of them belong to the old link.
     */
    override suspend fun invalidateConnection() {
        writeCharacteristic = null
        notificationCharacteristic = null
        beginReceiving = false
        receiveBuffer = null
        super.invalidateConnection()
    }

    /**
     * Invalidating statuses returns previewStatus to the connection-state text. The nulled
     * readings are pushed to subscribers by the final notify.
     */
    override suspend fun clearValues() {
        cellVoltage.fill(null)
        temperature.fill(null)
        statuses.invalidate()

        dischargingNumber = null
        chargingCurrent = null
        dischargingCurrent = null
        cycle = null
        nominalCapacity = null
        percentCapacity = null
        fullChargedCapacity = null
        notifyValuesChanged()
    }

    /**
     * Operations this battery does not offer: firmware update does nothing, requestFwVersion
     * returns null, and the others throw.
     */
    override suspend fun updateFirmware(bytes: ByteArray, progressCallback: (Int) -> Unit) = Unit

    override suspend fun checkCommunicationAddress(): Int = throw NotImplementedError(
        "checkCommunicationAddress do not supported by this battery ${device.adData.name}"
    )

    override suspend fun setCommunicationAddressToZero() {
        throw NotImplementedError("setCommunicationAddressToZero do not supported by this battery ${device.adData.name}")
    }

    override suspend fun requestFwVersion(): String? {
        return null
    }

    override suspend fun enterSleepMode() {
        throw UnsupportedOperationException("enterSleepMode do not supported by this battery ${device.adData.name}")
    }

    override suspend fun resetToRestartBms() {
        throw NotImplementedError("resetToRestartBms do not supported by this battery ${device.adData.name}")
    }

    /**
     * Hands this battery to the callback, which reads batteryValues from it.
     */
    internal suspend fun notifyValuesChanged() {
        updateCallback.onBatteryUpdated(this)
    }
}
