package com.zenriren.battery

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build
import com.zenriren.R
import com.zenriren.battery.base.BaseBattery
import com.zenriren.battery.base.addToLog
import com.zenriren.battery.reader.BellyBytesReader
import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.battery.state.StatusValue
import com.zenriren.battery.status.StatusesProvider
import com.zenriren.common.Extensions
import com.zenriren.common.times
import com.zenriren.data.ble.device.AppBluetoothDevice
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.data.ble.device.GattCharacteristic
import com.zenriren.data.ble.device.OnCharacteristicChanged
import com.zenriren.feature.manager.OnBatteryStateUpdated
import com.zenriren.feature.status.model.BatteryStatus
import com.zenriren.main.app.ZenrirenApp
import com.zenriren.presentation.helper.BluetoothHelper
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.StateFlow

class BelyBattery(
    updateCallback: OnBatteryStateUpdated,
    device: AppBluetoothDevice,
    coroutineScope: CoroutineScope,
    bluetoothHelper: BluetoothHelper,
) : BaseBattery(updateCallback, device, coroutineScope, bluetoothHelper) {

    companion object {
        /**
         * Short UUID 0xFF00 expanded onto the Bluetooth base UUID. Only characteristics under this
         * service are used.
         */
        private val serviceUUID = UUID.fromString(
            "0000ff00-0000-1000-8000-00805f9b34fb"
        )
        /**
         * Standard Client Characteristic Configuration Descriptor. Writing it turns notifications
         * on at the peripheral.
         */
        private val receiverDescriptorUUID = UUID.fromString(
            "00002902-0000-1000-8000-00805f9b34fb"
        )
        /**
         * The two requests differ only in the third byte and the two bytes before the trailing
         * one. That third byte is the command code that readBytes and parseBytes match at index 1
         * of a reply: 0x03 for basic info, 0x04 for cell voltages.
         */
        private val readBasicInfoValue = byteArrayOf(
            0xDD.toByte(),
            0xA5.toByte(),
            0x03.toByte(),
            0x00.toByte(),
            0xFF.toByte(),
            0xFD.toByte(),
            0x77.toByte()
        )
        private val readStringsVoltageValue = byteArrayOf(
            0xDD.toByte(),
            0xA5.toByte(),
            0x04.toByte(),
            0x00.toByte(),
            0xFF.toByte(),
            0xFC.toByte(),
            0x77.toByte()
        )
        /**
         * Milliseconds each reply may take before requestData counts the poll as failed.
         */
        private const val RESPONSE_DELAY = 1000L
    }

    private var nominalCapacity: Double? = null
    private var percentCapacity: Double? = null
    private var current: Double? = null
    private var cycle: Int? = null
    /**
     * Holds at most 4 sensor readings; any further ones in a frame are read but dropped.
     */
    private val temperature = arrayOfNulls<Double>(4)
    /**
     * Holds at most 17 cells; any further ones in a frame are read but dropped.
     */
    private val cellVoltage = arrayOfNulls<Double>(17)
    private val statuses = StatusesProvider()
    private var writeCharacteristic: GattCharacteristic? = null
    private var notificationCharacteristic: GattCharacteristic? = null
    private var failsCount = 0
    /**
     * Set for the whole of one requestData run so overlapping polls return immediately.
     */
    @Volatile
    private var isRequesting: Boolean = false
    /**
     * Accumulates a reply split across several notifications until its checksum matches.
     */
    private var cachedBytes = mutableListOf<Byte>()
    private var basicInfoDeferred = CompletableDeferred<BellyBytesReader>()
    private var cellInfoDeferred = CompletableDeferred<BellyBytesReader>()

    init {
        // Collects notifications for the lifetime of the scope. Replies are matched to requests
        // only through the deferreds.
        coroutineScope.launch {
            device.notificationFlow.collect {
                readBytes(it)
            }
        }
        coroutineScope.launch {
            // Connection changes must be published even with no data, since generalStatus falls
            // back to connection text.
            connectionStateFlow.collect {
                notifyValuesChanged()
            }
        }
    }

    override var requestedRssi = 0

    override val connectionStateFlow: StateFlow<ConnectionState>
        get() = device.connectionStateFlow

    /**
     * Both characteristics must have been found by finishInitialization. Either one alone is not
     * enough to poll.
     */
    override val canWrite: Boolean
        get() = connectionStateFlow.value is ConnectionState.Connected &&
            writeCharacteristic != null && notificationCharacteristic != null

    private val voltage: Double?
        get() = Extensions.sum(cellVoltage.iterator())

    private val power: Double?
        get() = voltage.times(current)

    private val remainingCapacity: Double?
        get() = nominalCapacity.times(percentCapacity)

    override val batteryValues: BatteryValuesModel
        get() = BatteryValuesModel(
            adName = device.adData.name,
            isConnected = device.isConnectionEstablished() && !isManualDisconnected(),
            cycle = cycle,
            current = current,
            ratedCapacity = nominalCapacity,
            ratedStored = nominalCapacity.times(12.8),
            remainingCapacity = remainingCapacity,
            remainingStored = remainingCapacity.times(12.8),
            percentCapacity = percentCapacity,
            percent = percentCapacity.times(100.0),
            voltage = voltage,
            power = power,
            generalStatus = generalStatus,
            statuses = formStatuses(),
            temperature = temperature,
            cellVoltage = cellVoltage,
        )

    private val generalStatus: String?
        get() = when {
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
            statuses.isOnlyChargingDischarging() -> {
                // The text comes from the sign of current; this yields null while current is
                // unknown.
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
            statuses.isCharging -> ZenrirenApp.getString(
                R.string.working_charging
            )
            statuses.isDischarging -> ZenrirenApp.getString(
                R.string.working_discharging
            )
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
            // Reached when at least one FET flag is set. If only one is set the result is normal.
            // When both are set it shows Bluetooth off or a misc alarm.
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

    val macAddress: String
        get() = device.adData.macAddress

    internal fun readBytes(characteristic: OnCharacteristicChanged) {
        addToLog("readBytes bytes=${characteristic.value?.joinToString { it.toString() }}", macAddress)
        // A notification without a value is ignored and leaves the cache untouched.
        val bytes = characteristic.value ?: return
        val bytesReader = BellyBytesReader(bytes)
        bytesReader.printBytes(device.adData.name)
        // A frame start only counts if it carries one of the two command codes with a zero third
        // byte. Any other 0xDD-led packet is discarded without touching the cache.
        if (bytesReader.getByte(0) == 0xDD) {
            addToLog("readBytes IF", macAddress)
            val commandBit = bytesReader.getByte(1)
            val subCommandBit = bytesReader.getByte(2)
            if (commandBit == 0x03 || commandBit == 0x04) {
                if (subCommandBit == 0x00) {
                    // A complete frame is parsed at once. A failing checksum is taken as the head
                    // of a split reply, so it replaces the cache.
                    if (bytesReader.checkCheckSum()) {
                        parseBytes(bytesReader)
                    } else {
                        cachedBytes.clear()
                        cachedBytes.addAll(bytes.toList())
                        addToLog("readBytes cachedBytes.clear() cachedBytes=${cachedBytes.joinToString { it.toString() }}", macAddress)
                    }
                }
            }
        } else {
            addToLog("readBytes ELSE", macAddress)
            // A packet not starting with 0xDD is treated as a continuation and appended. The whole
            // buffer is re-checked after every fragment.
            cachedBytes.addAll(bytes.toList())
            val bytesReaderCached = BellyBytesReader(cachedBytes.toByteArray())
            val isChecksumCorrect = bytesReaderCached.checkCheckSum()
            addToLog("readBytes ELSE isChecksumCorrect=$isChecksumCorrect cachedBytes=${cachedBytes.joinToString { it.toString() }}", macAddress)
            if (isChecksumCorrect) {
                parseBytes(bytesReaderCached)
            }
        }
    }

    private fun parseBytes(bytesReader: BellyBytesReader) {
        addToLog("parseBytes", macAddress)
        // Skips the start byte and, after the command, the third byte. This leaves the reader on
        // the length byte that readBasicInfo and readdCellData read first.
        bytesReader.readByte()
        val commandBit = bytesReader.readByte()
        bytesReader.readByte()
        addToLog("parseBytes commandBit=$commandBit", macAddress)
        when (commandBit) {
            0x03 -> {
                //basic info
                notifyBasicInfoReady(bytesReader)
            }
            0x04 -> {
                //cell data
                notifyCellDataReady(bytesReader)
            }
        }
    }

    private fun notifyBasicInfoReady(bytesReader: BellyBytesReader) {
        addToLog("notifyBasicInfoReady", macAddress)
        // Completing an already completed deferred has no effect, so a duplicate reply in the same
        // poll is ignored.
        basicInfoDeferred.complete(bytesReader)
    }

    private fun notifyCellDataReady(bytesReader: BellyBytesReader) {
        addToLog("notifyCellDataReady", macAddress)
        cellInfoDeferred.complete(bytesReader)
    }

    private fun formStatuses(): List<StatusValue> {
        val prepearedStatusData = listOf(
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
        addToLog("formStatuses statuses=${prepearedStatusData.joinToString { it.toString() }}", macAddress)
        return prepearedStatusData
    }

    override suspend fun finishInitialization() {
        super.finishInitialization()
        addToLog("finishInitialization ________ device.connection?.gatt =${device.connection?.gatt}", macAddress)
        // Cleared first so characteristics from an earlier connection are never reused if
        // discovery finds nothing.
        notificationCharacteristic = null
        writeCharacteristic = null
        device.connection?.gatt?.let { gatt ->
            device.gattServices
                .find { gattService ->
                    gattService.serviceUUID == serviceUUID
                }
                ?.let { service ->
                    service.characteristics.forEach {
                        // Notifications need both the local callback registration and the
                        // descriptor write. If several characteristics qualify, the last one wins.
                        if (it.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                            gatt.setCharacteristicNotification(
                                it.characteristic,
                                true,
                            )
                            val descriptor = it.characteristic.getDescriptor(
                                receiverDescriptorUUID
                            )
                            // API 33 added a writeDescriptor overload taking the value. Older
                            // releases need the value set on the descriptor first.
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
                            notificationCharacteristic = it
                        }
                        // A characteristic may serve as both notify and write target.
                        if (it.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0 ||
                            it.characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0) {
                            writeCharacteristic = it
                        }
                    }
                    addToLog("finishInitialization writeCharacteristic=$writeCharacteristic", macAddress)
                    addToLog("finishInitialization notificationCharacteristic=$notificationCharacteristic", macAddress)
                }
        }
    }

    override suspend fun updateRssi() {
        try {
            // A null RSSI becomes 0; a failed request keeps the previous value.
            requestedRssi = device.requestRssi() ?: 0
        } catch (ioException: Exception) {
            ioException.printStackTrace()
        }
    }

    override suspend fun failToReconnect() {
        // Cleared before the base call so canWrite is already false while it runs.
        writeCharacteristic = null
        notificationCharacteristic = null
        super.failToReconnect()
    }

    override suspend fun invalidateConnection() {
        writeCharacteristic = null
        notificationCharacteristic = null
        super.invalidateConnection()
    }

    override suspend fun requestData() {
        addToLog("requestData isRequesting=$isRequesting writeCharacteristic=$writeCharacteristic", macAddress)
        if (isRequesting) return
        // Without a write characteristic the poll is skipped silently and does not count as a
        // failure.
        val writeCharacteristic = writeCharacteristic ?: return
        try {
            isRequesting = true
            // Fresh deferreds before each write, so a reply completed in an earlier poll is never
            // returned by this poll's await.
            updateDeferred()
            addToLog("requestData updateDeferred", macAddress)
            device.write(
                characteristic = writeCharacteristic,
                value = readBasicInfoValue,
                writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
            )
            addToLog("requestData WRITED readBasicInfoValue", macAddress)
            // withTimeout throws on expiry. The catch below counts that as a failed poll.
            val basicInfoReader = withTimeout(RESPONSE_DELAY) {
                basicInfoDeferred.await()
            }
            addToLog("requestData basicInfoReader=$basicInfoReader", macAddress)
            device.write(
                characteristic = writeCharacteristic,
                value = readStringsVoltageValue,
                writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
            )
            addToLog("requestData WRITED readStringsVoltageValue", macAddress)
            val cellInfoReader = withTimeout(RESPONSE_DELAY) {
                cellInfoDeferred.await()
            }
            addToLog("requestData cellInfoReader=$cellInfoReader", macAddress)
            // Values are applied only after both replies have arrived, so a poll that stops
            // halfway changes nothing.
            readBasicInfo(basicInfoReader)
            readdCellData(cellInfoReader)
            addToLog("requestData FINISH", macAddress)
            // Failures are counted only in a row; one good poll resets the count.
            failsCount = 0
            notifyValuesChanged()
            updateRssi()
        } catch (ioException: Exception) {
            failsCount++
            addToLog("requestData failsCount=$failsCount e=$ioException", macAddress)
            // After 10 failed polls in a row the stale readings are cleared. The exception is
            // still rethrown to the caller.
            if (failsCount >= 10) clearValues()
            throw ioException
        } finally {
            isRequesting = false
            addToLog("requestData finally isRequesting=$isRequesting", macAddress)
        }
    }

    private fun updateDeferred() {
        // Cancelling the old deferreds releases anything still awaiting them.
        basicInfoDeferred.cancel()
        cellInfoDeferred.cancel()
        basicInfoDeferred = CompletableDeferred<BellyBytesReader>()
        cellInfoDeferred = CompletableDeferred<BellyBytesReader>()
    }

    private suspend fun readBasicInfo(
        bytes: BellyBytesReader,
    ) {
        addToLog("    ____    ", macAddress)
        addToLog("readBasicInfo reader=${bytes.bytes.joinToString { it.toString() }}", macAddress)
        // Every field must be read in frame order, including ones only logged, so the reader
        // reaches the sensor block.
        val dataLength = bytes.readByte()
        val totalVoltageValue = bytes.readTwoBytes()
        val currentValue = bytes.readTwoBytes()
        val remainingCapacityValue = bytes.readTwoBytes()
        val nominalCapacityValue = bytes.readTwoBytes()
        val cycleValue = bytes.readTwoBytes()
        val productionDateValue = bytes.readTwoBytes()
        val balanceStateValue = bytes.readTwoBytes()
        val balanceStateHighValue = bytes.readTwoBytes()
        val pS = bytes.readTwoBytes()
        val softwareVersionValue = bytes.readByte()
        val rSOCValue = bytes.readByte()
        val fETControlStatusValue = bytes.readByte()
        val numberOfBatteryStringsValue = bytes.readByte()
        val nTCQuantityValue = bytes.readByte()
        addToLog("readBasicInfo dataLength=$dataLength", macAddress)
        addToLog("readBasicInfo totalVoltage=$totalVoltageValue", macAddress)
        addToLog("readBasicInfo current=$currentValue", macAddress)
        addToLog("readBasicInfo remainingCapacity=$remainingCapacityValue", macAddress)
        addToLog("readBasicInfo nominalCapacity=$nominalCapacityValue", macAddress)
        addToLog("readBasicInfo cycles=$cycleValue", macAddress)
        addToLog("readBasicInfo productionData=$productionDateValue", macAddress)
        addToLog("readBasicInfo balanceState=$balanceStateValue", macAddress)
        addToLog("readBasicInfo balanceStateHigh=$balanceStateHighValue", macAddress)
        addToLog("readBasicInfo pS=$pS", macAddress)
        addToLog("readBasicInfo softwareVersion=$softwareVersionValue", macAddress)
        addToLog("readBasicInfo rsoc=$rSOCValue", macAddress)
        addToLog("readBasicInfo fetControlStatus=$fETControlStatusValue", macAddress)
        addToLog("readBasicInfo numberOfBatteryStrings=$numberOfBatteryStringsValue", macAddress)
        addToLog("readBasicInfo ntcQuantity=$nTCQuantityValue", macAddress)
        temperature.fill(null)
        (0 until nTCQuantityValue).forEach {
            // raw value is in tenths of a kelvin
            val value = (bytes.readTwoBytes() - 2731) / 10.0
            addToLog("readBasicInfo ntcValue=$value index=$it", macAddress)
            // The sensor count comes from the frame, so extra readings are still consumed to keep
            // the checksum position right.
            if (it < temperature.size) {
                temperature[it] = value
            }
        }
        val checkSumValue = bytes.readTwoBytes()
        addToLog("readBasicInfo checkSum=$checkSumValue", macAddress)
        val endByteValue = bytes.readByte()
        addToLog("readBasicInfo endByte=$endByteValue", macAddress)
        cycle = cycleValue
        // Raw 10000 gives 100.0.
        nominalCapacity = nominalCapacityValue / 100.0
        // Stored as a fraction: raw 85 gives 0.85, shown as 85.0 percent.
        percentCapacity = rSOCValue / 100.0
        // Raw -550 gives -5.5. The sign alone decides charging versus discharging below.
        current = currentValue / 100.0
        addToLog("readBasicInfo this.cycle=${this.cycle}", macAddress)
        addToLog("readBasicInfo this.nominalCapacity=${this.nominalCapacity}", macAddress)
        addToLog("readBasicInfo this.percentCapacity=${this.percentCapacity}", macAddress)
        addToLog("readBasicInfo this.current=${this.current}", macAddress)
        statuses.isCharging = currentValue > 0
        statuses.isDischarging = currentValue < 0
        // Each mask is a single bit, so comparing against the mask value is the same as testing
        // the bit.
        statuses.isOverVoltageProtection = pS and 0x0001 == 1 || pS and 0x0004 == 4
        statuses.isUnderVoltageProtection = pS and 0x0002 == 2 || pS and 0x0008 == 8
        statuses.isChargingOverCurrentProtection = pS and 0x0100 == 256
        statuses.isShortCircuitProtection = pS and 0x0400 == 1024
        statuses.isDischargingOverCurrentProtectionOne = pS and 0x0200 == 512
        // No bit of pS is mapped to this flag, so it is always false here.
        statuses.isDischargingOverCurrentProtectionTwo = false
        statuses.isChargingHighTemperature = pS and 0x0010 == 16
        statuses.isChargingLowTemperature = pS and 0x0020 == 32
        statuses.isDischargingHighTemperature = pS and 0x0040 == 64
        statuses.isDischargingLowTemperature = pS and 0x0080 == 128
        statuses.isDischargingEnabledDisabled = fETControlStatusValue and 0x02 == 2
        statuses.isChargingEnabledDisabled = fETControlStatusValue and 0x01 == 1
        statuses.isDischargingSwitch = true
        statuses.isChargingSwitch = true
        // Marks data as present so generalStatus stops showing connection text.
        statuses.isStatusPresent = true
        addToLog("readBasicInfo statuses=$statuses", macAddress)
        addToLog("    ____    ", macAddress)
    }

    private suspend fun readdCellData(
        bytes: BellyBytesReader,
    ) {
        addToLog("     ---------     ", macAddress)
        addToLog("readdCellData reader=${bytes.bytes.joinToString { it.toString() }}", macAddress)
        val stringsBytesQuantity = bytes.readByte()
        addToLog("readdCellData stringsBytesQuantity=$stringsBytesQuantity", macAddress)
        // The length byte counts bytes, two per cell. For example, 32 gives 16 cells.
        val stringsQuantity = stringsBytesQuantity / 2
        addToLog("readdCellData stringsQuantity=$stringsQuantity", macAddress)
        cellVoltage.fill(null)
        (0 until stringsQuantity).forEach { index ->
            val value = bytes.readTwoBytes() / 1000.0
            if (index < cellVoltage.size) {
                cellVoltage[index] = value
            }
            addToLog("readdCellData cellVoltage[index]=$value index=$index", macAddress)
        }
        addToLog("     ---------     ", macAddress)
    }

    override suspend fun clearValues() {
        cellVoltage.fill(null)
        temperature.fill(null)
        // Invalidating statuses sends generalStatus back to connection-state text.
        statuses.invalidate()
        cycle = null
        nominalCapacity = null
        percentCapacity = null
        current = null
        notifyValuesChanged()
    }

    internal suspend fun notifyValuesChanged() {
        addToLog("notifyValuesChanged()", macAddress)
        updateCallback.onBatteryUpdated(this)
    }
}
