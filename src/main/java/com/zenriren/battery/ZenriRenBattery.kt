/*
 * Drives a battery over a BLE serial-style service that exchanges ASCII frames of the form ':' +
 * hex + '~'. Notification chunks collected in init go through readBytes and appendValue, which
 * buffer text until whole frames match the regex. parseMessage routes each frame by its command
 * byte into one of two CompletableDeferreds. requestData writes the two request frames in turn,
 * awaits each reply with a timeout, and only then parses both into the reading fields that
 * batteryValues turns into a snapshot. finishInitialization has to find the notify and write
 * characteristics before canWrite is true or requestData does anything.
 */
package com.zenriren.battery

import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build
import com.zenriren.R
import com.zenriren.battery.base.BaseBattery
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
import com.zenriren.feature.manager.OnBatteryStateUpdated
import com.zenriren.feature.status.model.BatteryStatus
import com.zenriren.main.app.ZenrirenApp.Companion.getString
import com.zenriren.presentation.helper.BluetoothHelper
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Overrides BaseBattery's hooks for connection setup, polling and teardown, and passes every
 * constructor argument straight to the base.
 */
class ZenriRenBattery(
    updateCallback: OnBatteryStateUpdated,
    device: AppBluetoothDevice,
    coroutineScope: CoroutineScope,
    bluetoothHelper: BluetoothHelper
) : BaseBattery(updateCallback, device, coroutineScope, bluetoothHelper) {
    companion object {
        /**
         * Timeout in milliseconds for each of the two awaited replies in requestData, so one full
         * poll can wait up to two seconds.
         */
        private const val RESPONSE_DELAY = 1_000L
        /**
         * Group 1 captures the hex payload between ':' and '~', and the pattern also accepts an
         * empty payload; for example ":0190~" yields "0190".
         */
        private val parser = Regex(":([0-9a-fA-F]*)~")

        val uartService: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        /**
         * Descriptor that finishInitialization writes with ENABLE_NOTIFICATION_VALUE on each
         * notify characteristic.
         */
        val receiverDescriptor: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * The two request frames written by requestData, one for each reply kind that parseMessage
         * recognises.
         */
        private val capacityUpdateChallenge = ":001031000E05~".toByteArray(Charsets.UTF_8)
        private val realtimeUpdateChallenge = ":000250000E03~".toByteArray(Charsets.UTF_8)
    }

    /**
     * The device's own flow, so canWrite and previewStatus always read the live connection state.
     */
    override val connectionStateFlow: StateFlow<ConnectionState> = device.connectionStateFlow

    /**
     * Both characteristics are set only by finishInitialization, and failToReconnect and
     * invalidateConnection null them again.
     */
    override val canWrite: Boolean
        get() =
            connectionStateFlow.value is ConnectionState.Connected && writeCharacteristic != null && notificationCharacteristic != null

    /**
     * Keeps 4 until updateRssi succeeds, and becomes 0 when requestRssi returns null.
     */
    override var requestedRssi: Int = 4

    /**
     * Rebuilt on every read from the current fields, so it reflects whatever the last parse or
     * clearValues left. The Wh figures apply times with 12.8 to the Ah values, and the integer
     * percentage applies times with 100.0 to the stored fraction.
     */
    override val batteryValues: BatteryValuesModel
        get() {
            return BatteryValuesModel(
                name = device.adData.name,
                isBluetoothEnabled = device.isConnectionEstablished && !isManualDisconnected,
                cycleCount = cycle,
                current = this.current,
                ratedCapacityAh = this.nominalCapacity,
                ratedCapacityWh = times(this.nominalCapacity, 12.8),
                currentCapacityAh = this.remainingCapacity,
                currentCapacityWh = times(this.remainingCapacity, 12.8),
                voltage = this.voltage,
                power = this.power,
                capacityPercentage = this.percentCapacity,
                capacityPercentageInt = times(this.percentCapacity, 100.0),
                currentStatus = previewStatus,
                statuses = formStatuses(),
                temperature = this.temperature,
                cellVoltage = this.cellVoltage
            )
        }

    /**
     * Derived from the 16 cellVoltage slots through Extensions.sum, so it follows each realtime
     * parse and each clearValues.
     */
    private val voltage: Double?
        get() = Extensions.sum(cellVoltage.iterator())

    private val power: Double?
        get() = times(this.voltage, this.current)

    private val remainingCapacity: Double?
        get() = times(this.nominalCapacity, this.percentCapacity)

    /**
     * dischargingCurrent is stored negated in parseRealtimeUpdate, so discharge enters this sum
     * with a negative sign, and previewStatus relies on that sign.
     */
    private val current: Double?
        get() = plus(this.chargingCurrent, this.dischargingCurrent)

    private var notificationCharacteristic: GattCharacteristic? = null
    private var writeCharacteristic: GattCharacteristic? = null

    /**
     * Holds decoded text across notification chunks until complete frames appear; null means the
     * next append starts a new builder.
     */
    private var receiveBuffer: StringBuilder? = null

    private var beginReceiving: Boolean = false

    private val statuses = StatusesProvider()

    /**
     * The order of checks decides the text shown. Until a realtime frame has set isStatusPresent,
     * it shows the connection state. When only the charging or discharging flags apply, the sign
     * of current picks the text, or it returns null if current is unknown. Otherwise the first
     * matching branch wins, so the paired temperature cases must stay above the single ones.
     */
    private val previewStatus: String?
        get() {
            if (!this.statuses.isStatusPresent) {
                return when (connectionStateFlow.value) {
                    is ConnectionState.Connecting -> getString(R.string.searching)
                    is ConnectionState.Disconnecting -> getString(R.string.disconnecting)
                    is ConnectionState.Connected -> getString(R.string.connected)
                    is ConnectionState.Disconnected -> getString(R.string.disconnected)
                }
            }
            if (this.statuses.isOnlyChargingDischarging) {
                val current = this.current ?: return null
                when {
                    current > 0.0 -> return getString(R.string.working_charging)
                    current == 0.0 -> return getString(R.string.working_normal)
                    else -> return getString(R.string.working_discharging)
                }
            }
            return when {
                this.statuses.isCharging -> getString(R.string.working_charging)
                this.statuses.isDischarging -> getString(R.string.working_discharging)
                this.statuses.isChargingLowTemperature && this.statuses.isDischargingLowTemperature -> getString(
                    R.string.working_low_temperature_protection
                )

                this.statuses.isChargingHighTemperature && this.statuses.isDischargingHighTemperature -> getString(
                    R.string.working_high_temperature_protection
                )

                this.statuses.isOverVoltageProtection -> getString(R.string.working_over_voltage_protection)
                this.statuses.isUnderVoltageProtection -> getString(R.string.working_under_voltage_protection)
                this.statuses.isChargingOverCurrentProtection -> getString(R.string.working_charging_overcurrent_protection)
                this.statuses.isShortCircuitProtection -> getString(R.string.working_shortcircuit_protection)
                this.statuses.isDischargingOverCurrentProtectionOne -> getString(R.string.working_discharging_overcurrent_protection_one)
                this.statuses.isDischargingOverCurrentProtectionTwo -> getString(R.string.working_discharging_overcurrent_protection_two)
                this.statuses.isChargingHighTemperature -> getString(R.string.working_charging_high_temperature)
                this.statuses.isChargingLowTemperature -> getString(R.string.working_charging_low_temperature)
                this.statuses.isDischargingHighTemperature -> getString(R.string.working_discharging_high_temperature)
                this.statuses.isDischargingLowTemperature -> getString(R.string.working_discharging_low_temperature)
                !bluetoothHelper.isBluetoothEnabled -> getString(R.string.ble_off)
                else -> getString(R.string.working_misc_alarm)
            }
        }

    /**
     * Counts consecutive failed polls and is reset to 0 by a successful requestData.
     */
    private var failsCount = 0

    private var chargingCurrent: Double? = null

    private var dischargingCurrent: Double? = null
    private var cycle: Int? = null

    private var percentCapacity: Double? = null
    private var nominalCapacity: Double? = null

    private var fullChargedCapacity: Double? = null

    private var alarmInformation: UByte? = null

    private var balanceInformation: UShort? = null

    private var dischargingNumber: Int? = null

    /**
     * The sizes must match the 0 until 4 and 0 until 16 loops in parseRealtimeUpdate, or the
     * indexing there throws.
     */
    var temperature: Array<Double?> = arrayOfNulls(4)
    var cellVoltage: Array<Double?> = arrayOfNulls(16)

    @Volatile
    private var isRequesting = false
    /**
     * Each deferred is awaited by requestData and completed from the notification collector
     * through parseMessage. Both are replaced before every poll, and complete on an
     * already-completed deferred has no effect, so only the first reply of each kind in a poll
     * counts.
     */
    private var capacityInfoDeferred: CompletableDeferred<ZenriRenBatteryReader> =
        CompletableDeferred()
    private var realTimeInfoDeferred: CompletableDeferred<ZenriRenBatteryReader> =
        CompletableDeferred()

    /**
     * Both collectors run in the supplied scope for as long as it lives. The second pushes a
     * callback on every connection-state change so previewStatus text stays current even without
     * polling.
     */
    init {
        coroutineScope.launch {
            device.notificationFlow.collect { value ->
                readBytes(value)
            }
        }
        coroutineScope.launch {
            connectionStateFlow.collect {
                notifyValuesChanged()
            }
        }
    }

    internal fun readBytes(characteristic: OnCharacteristicChanged) {
        // A notification with a null value is dropped.
        val bytes = characteristic.value ?: return
        appendValue(bytes)
    }

    /**
     * Append bytes to message buffer until it will be fully got
     */
    private fun appendValue(bytes: ByteArray) {
        // Each chunk is decoded on its own. A chunk that starts with ':' throws away any partial
        // text already buffered, so a new frame never gets glued to the remains of an old one.
        val stringBytes = bytes.toString(Charsets.UTF_8)
        if (stringBytes.isNotBlank() && stringBytes.first() == ':') {
            receiveBuffer = null
            beginReceiving = true
        }
        if (stringBytes.isNotBlank() && stringBytes.last() == '~') {
            beginReceiving = false
        }
        if (receiveBuffer == null) {
            receiveBuffer = StringBuilder()
        }
        receiveBuffer?.append(stringBytes)

        // end records one past the last matched frame. Every complete frame is parsed in order,
        // then only the consumed prefix is deleted and any trailing partial frame stays. For
        // example, "xx:0190~:01" parses "0190" and leaves ":01", and with no match end stays 0 and
        // nothing is removed.
        var end = 0
        parser.findAll(receiveBuffer.toString()).forEach {
            end = max(end, it.range.last + 1)
            it.groups[1]?.let { group ->
                parseMessage(ZenriRenBatteryReader(group.value))
            }
        }
        receiveBuffer?.delete(0, end)
    }

    /**
     * Header reads are positional: the first byte is discarded, the second is the command id, then
     * one byte and one unsigned short are skipped, which leaves the reader at the body that the
     * parse methods expect.
     */
    private fun parseMessage(message: ZenriRenBatteryReader) {
        message.readUByte()
        // the second byte selects the response kind
        val commandId: UByte = message.readUByte() ?: return
        message.readUByte()
        message.readUShort()
        // 0x90 replies go to the capacity wait and 0x82 replies to the realtime wait; any other id
        // is ignored.
        when {
            commandId == 0x90.toUByte() -> notifyCapacityReady(message)
            commandId == 0x82.toUByte() -> notifyRealtimeUpdateReady(message)
        }
    }

    private fun notifyCapacityReady(message: ZenriRenBatteryReader) {
        capacityInfoDeferred.complete(message)
    }

    private fun notifyRealtimeUpdateReady(message: ZenriRenBatteryReader) {
        realTimeInfoDeferred.complete(message)
    }

    /**
     * Always returns all 16 flags in this fixed order, each carrying its current value, rather
     * than only the active ones.
     */
    private fun formStatuses(): List<StatusValue> {
        return listOf(
            StatusValue(
                type = BatteryStatus.CHARGING,
                isEnabled = this.statuses.isCharging
            ),
            StatusValue(
                type = BatteryStatus.DISCHARGING,
                isEnabled = this.statuses.isDischarging
            ),
            StatusValue(
                type = BatteryStatus.OVER_VOLTAGE_PROTECTION,
                isEnabled = this.statuses.isOverVoltageProtection
            ),
            StatusValue(
                type = BatteryStatus.UNDER_VOLTAGE_PROTECTION,
                isEnabled = this.statuses.isUnderVoltageProtection
            ),
            StatusValue(
                type = BatteryStatus.CHARGING_OVER_CURRENT_PROTECTION,
                isEnabled = this.statuses.isChargingOverCurrentProtection,
            ),
            StatusValue(
                type = BatteryStatus.SHORT_CIRCUIT_PROTECTION,
                isEnabled = this.statuses.isShortCircuitProtection
            ),
            StatusValue(
                type = BatteryStatus.DISCHARGING_OVER_CURRENT_PROTECTION_ONE,
                isEnabled = this.statuses.isDischargingOverCurrentProtectionOne
            ),
            StatusValue(
                type = BatteryStatus.DISCHARGING_OVER_CURRENT_PROTECTION_TWO,
                isEnabled = this.statuses.isDischargingOverCurrentProtectionTwo
            ),
            StatusValue(
                type = BatteryStatus.CHARGING_HIGH_TEMPERATURE,
                isEnabled = this.statuses.isChargingHighTemperature
            ),
            StatusValue(
                type = BatteryStatus.CHARGING_LOW_TEMPERATURE,
                isEnabled = this.statuses.isChargingLowTemperature
            ),
            StatusValue(
                type = BatteryStatus.DISCHARGING_HIGH_TEMPERATURE,
                isEnabled = this.statuses.isDischargingHighTemperature
            ),
            StatusValue(
                type = BatteryStatus.DISCHARGING_LOW_TEMPERATURE,
                isEnabled = this.statuses.isDischargingLowTemperature
            ),
            StatusValue(
                type = BatteryStatus.DISCHARGING_ENABLED_DISABLED,
                isEnabled = this.statuses.isDischargingEnabledDisabled
            ),
            StatusValue(
                type = BatteryStatus.CHARGING_ENABLED_DISABLED,
                isEnabled = this.statuses.isChargingEnabledDisabled
            ),
            StatusValue(
                type = BatteryStatus.MAIN_SWITCH_DISCHARGING,
                isEnabled = this.statuses.isDischargingSwitch
            ),
            StatusValue(
                type = BatteryStatus.MAIN_SWITCH_CHARGING,
                isEnabled = this.statuses.isChargingSwitch
            )
        )
    }

    /**
     * Exceptions are printed and swallowed, so a failed RSSI read at the end of requestData does
     * not count as a failed poll.
     */
    override suspend fun updateRssi() {
        try {
            val newRssi = device.requestRssi()
            requestedRssi = newRssi ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override suspend fun finishInitialization() {
        super.finishInitialization()

        // Without an open GATT connection it returns with both characteristics still null, which
        // keeps canWrite false.
        val gatt = device.connection?.gatt ?: return
        // Each notify characteristic in the service gets notifications turned on both locally and
        // through its descriptor. On API 33 and later the overload that takes the value is used;
        // older versions set descriptor.value first. When several characteristics match, the last
        // one wins, and one characteristic can serve as both notify and write target.
        device.gattServices.find { it.serviceUUID == uartService }?.characteristics?.forEach {
            if (it.characteristic.properties and PROPERTY_NOTIFY != 0) {
                gatt.setCharacteristicNotification(it.characteristic, true)
                val descriptor = it.characteristic.getDescriptor(receiverDescriptor)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gatt.writeDescriptor(
                        descriptor,
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    )
                } else {
                    @Suppress("DEPRECATION")
                    descriptor.value =
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    @Suppress("DEPRECATION")
                    gatt.writeDescriptor(descriptor)
                }
                notificationCharacteristic = it
            }

            if (it.characteristic.properties and PROPERTY_WRITE_NO_RESPONSE !=
                0 || it.characteristic.properties and PROPERTY_WRITE != 0
            ) {
                writeCharacteristic = it
            }
        }
    }

    /**
     * Returns without effect if a poll is already running or no write characteristic is known. The
     * deferreds are renewed before the first write so that replies from an earlier poll cannot
     * satisfy this one.
     */
    override suspend fun requestData() {
        if (isRequesting) return
        val writeCharacteristic = writeCharacteristic ?: return
        try {
            isRequesting = true
            updateDeferred()
            device.write(writeCharacteristic, capacityUpdateChallenge, 1)
            // Each reply is awaited right after its own request. Parsing waits until both have
            // arrived, so a timeout on either one leaves every reading unchanged.
            val capacityReader = withTimeout(RESPONSE_DELAY) {
                capacityInfoDeferred.await()
            }
            device.write(writeCharacteristic, realtimeUpdateChallenge, 1)
            val realTimeUpdateReader = withTimeout(RESPONSE_DELAY) {
                realTimeInfoDeferred.await()
            }
            parseCapacity(capacityReader)
            parseRealtimeUpdate(realTimeUpdateReader)
            failsCount = 0
            notifyValuesChanged()
            updateRssi()
        } catch (e: Exception) {
            failsCount++
            if (failsCount >= 10) {
                clearValues()
            }
            throw e
        } finally {
            isRequesting = false
        }
    }

    /**
     * After the header, the first unsigned short is skipped, the second is read and discarded, and
     * the third and fourth go through div with 10.0 into the full-charged and nominal capacity.
     */
    private fun parseCapacity(message: ZenriRenBatteryReader) {
        message.readUShort()
        div(message.readUShort()?.toDouble(), 10.0)
        this.fullChargedCapacity = div(message.readUShort()?.toDouble(), 10.0)
        this.nominalCapacity = div(message.readUShort()?.toDouble(), 10.0)
    }

    private fun parseRealtimeUpdate(message: ZenriRenBatteryReader) {
        // skip the leading seven bytes
        for (i in 0 until 7) {
            message.readUByte()
        }

        for (i in 0 until 16) {
            this.cellVoltage[i] = message.readUShort()?.let {
                it.toDouble() / 1000.0
            }
        }

        this.chargingCurrent = div(message.readShort()?.toDouble(), 100.0)
        // Negated before scaling so that current falls when discharging.
        this.dischargingCurrent = div(message.readShort()?.let { -it.toDouble() }, 100.0)

        for (i in 0 until 4) {
            // Each temperature byte goes through minus with 40.0.
            this.temperature[i] = minus(message.readUByte()?.toDouble(), 40.0)
        }
        val statusBitfield = message.readUShort()?.toInt()
        // Charging and discharging need an exact word match, while the other flags test single
        // bits. For example, 0xF001 sets isCharging and the four flags from 0x1000 to 0x8000, and
        // clears bits 0x04 through 0x0800. A null word makes every bit test true, because null !=
        // 0.
        this.statuses.isCharging = statusBitfield == 0xF001
        this.statuses.isDischarging = statusBitfield == 0xF002
        this.statuses.isOverVoltageProtection = statusBitfield?.and(0x04) != 0
        this.statuses.isUnderVoltageProtection = statusBitfield?.and(0x08) != 0
        this.statuses.isChargingOverCurrentProtection = statusBitfield?.and(0x10) != 0
        this.statuses.isShortCircuitProtection = statusBitfield?.and(0x20) != 0
        this.statuses.isDischargingOverCurrentProtectionOne = statusBitfield?.and(0x40) != 0
        this.statuses.isDischargingOverCurrentProtectionTwo = statusBitfield?.and(0x80) != 0
        this.statuses.isChargingHighTemperature = statusBitfield?.and(0x0100) != 0
        this.statuses.isChargingLowTemperature = statusBitfield?.and(0x0200) != 0
        this.statuses.isDischargingHighTemperature = statusBitfield?.and(0x0400) != 0
        this.statuses.isDischargingLowTemperature = statusBitfield?.and(0x0800) != 0
        this.statuses.isDischargingEnabledDisabled = statusBitfield?.and(0x1000) != 0
        this.statuses.isChargingEnabledDisabled = statusBitfield?.and(0x2000) != 0
        this.statuses.isDischargingSwitch = statusBitfield?.and(0x4000) != 0
        this.statuses.isChargingSwitch = statusBitfield?.and(0x8000) != 0
        // From here on previewStatus stops showing connection-state text and reports the flags.
        this.statuses.isStatusPresent = true

//        alarm info
        this.alarmInformation = message.readUByte()

//        balance state
        this.balanceInformation = message.readUShort()

        this.dischargingNumber = message.readUShort()?.toInt()
        this.cycle = message.readUShort()?.toInt()
        // Stored as a fraction through div with 100.0; batteryValues applies times with 100.0 for
        // capacityPercentageInt.
        this.percentCapacity = div(message.readUByte()?.toDouble(), 100.0)

        realTimeInfoDeferred.complete(message)
    }

    /**
     * Cancelling wakes any coroutine still awaiting an old deferred with a cancellation before
     * fresh ones replace them.
     */
    private fun updateDeferred() {
        this.capacityInfoDeferred.cancel()
        this.realTimeInfoDeferred.cancel()
        this.capacityInfoDeferred = CompletableDeferred()
        this.realTimeInfoDeferred = CompletableDeferred()
    }

    /**
     * Drops partial frame text so that leftover bytes are not joined with frames received after
     * the reset.
     */
    override suspend fun invalidateState() {
        beginReceiving = false
        receiveBuffer = null
        super.invalidateState()
    }

    /**
     * With both characteristics null, canWrite is false and requestData returns early until
     * finishInitialization runs again.
     */
    override suspend fun failToReconnect() {
        writeCharacteristic = null
        notificationCharacteristic = null
        super.failToReconnect()
    }

    /**
     * Clears the characteristics and the receive buffer before the base teardown.
     */
    override suspend fun invalidateConnection() {
        writeCharacteristic = null
        notificationCharacteristic = null
        beginReceiving = false
        receiveBuffer = null
        super.invalidateConnection()
    }

    /**
     * Resets the readings and status flags, but leaves alarmInformation, balanceInformation and
     * requestedRssi as they are, then pushes the emptied snapshot to the callback.
     */
    override suspend fun clearValues() {
        this.cellVoltage.fill(element = null)
        this.temperature.fill(element = null)
        this.statuses.invalidate()
        this.dischargingNumber = null
        this.chargingCurrent = null
        this.dischargingCurrent = null
        this.cycle = null
        this.nominalCapacity = null
        this.percentCapacity = null
        this.fullChargedCapacity = null
        notifyValuesChanged()
    }

    /**
     * The callback gets this object itself and reads batteryValues from it.
     */
    private suspend fun notifyValuesChanged() {
        updateCallback.onBatteryUpdated(this)
    }
}
