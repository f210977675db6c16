/*
 * Tracks one Bluetooth LE battery per device address and turns its notifications into readable
 * cell, current, temperature and capacity values for subscribers. getBattery hands out the shared
 * instance, and setting connect drives the GATT connection. Once connected, the callbacks post
 * onto the app thread, scanServices finds the service matched by uartService and starts a
 * one-second timer, and each tick writes a request frame. Replies arrive as ":hex~" frames that
 * parseMessage decodes into fields and then pushes to every IBatterySubscriber. refCounter and the
 * subscriber set together decide when the instance is closed and dropped from the registry.
 */
package com.zenriren

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.math.max

/**
 * The constructor is private, so getBattery is the only way to create an instance and each device
 * address maps to at most one object.
 */
class ZenrirenBattery private constructor(
    private val device: BluetoothDevice,
    private var record: ScanRecord?,
    rssi: Int?
) {
    companion object {
        private val uartService = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
        /**
         * Matches one frame: a colon, any number of hex digits captured as "data", then a tilde.
         */
        private val parser = Regex(":(?<data>[0-9a-fA-F]*)~")

        /**
         * Registry keyed by device address; entries are removed only by releaseBattery.
         */
        private val batteries = mutableMapOf<String, ZenrirenBattery>()

        /**
         * A repeat lookup reuses the cached object and only refreshes its scan record and RSSI, so
         * callers share one connection state per device.
         */
        fun getBattery(device: BluetoothDevice, rssi: Int? = null, record: ScanRecord? = null): ZenrirenBattery
        {
            val battery = batteries[device.address];
            if (battery != null) {
                battery.updateScan(record, rssi)
                return battery
            }

            val result = ZenrirenBattery(device, record, rssi);
            batteries[device.address] = result;
            return result;
        }

        /**
         * Closes the connection before dropping the registry entry, so no cached object is left
         * holding a GATT client.
         */
        fun releaseBattery(battery: ZenrirenBattery) {
            battery.close();
            batteries.remove(battery.address);
        }

        /**
         * Checks the advertised name first, then the device name, lowercased, and returns true
         * when either contains any of the listed substrings.
         */
        fun isZenriren(result: ScanResult): Boolean {
            for (name in listOf(result.scanRecord?.deviceName, result.device.name)) {
                if (name != null) {
                    val nameLower = name.lowercase();
                    if (nameLower.contains("uart")
                        || nameLower.contains("libatt")
                        || nameLower.contains("zenriren")
                        || nameLower.contains("sv")
                        || nameLower.contains("sv12")
                        || nameLower.contains("sv12150")
                        || nameLower.contains("transcribeglass")) return true
                }
            }
            return false
        }

        // Formats a number of hours as "Xh Ym"
        fun getTimeDescription(usageTime: Double?): String?
        {
            if (usageTime == null) return null;
            // Rounds to whole minutes before splitting, e.g. 1.5 gives 90 minutes and "1h 30m",
            // and 2.999 gives 179.94, which rounds to 180 and yields "3h 0m".
            val minutes = Math.rint(usageTime * 60.0).toInt();
            return String.format("%dh %dm", minutes / 60, minutes % 60);
        }
    }

    enum class ConnectionState {
        Disconnected,
        Connecting,
        Connected,
        Disconnecting
    }

    // Battery basic info
    val address: String
        get() = device.address;

    private val deviceName: String?
        get() = device.name;

    private val localName: String?
        get() = record?.deviceName

    /**
     * Picks the user alias first, then the advertised local name, then the system device name, and
     * finally the address.
     */
    val name: String
        get() = aliasName ?: localName ?: deviceName ?: address;

    var rssi: Int? = rssi
        private set;

    /**
     * Stored through BLEManager per address, so the alias outlives this object; setting it
     * refreshes subscribers at once.
     */
    var aliasName: String?
        get() = BLEManager.getAlias(address);
        set(value) {
            BLEManager.setAlias(address, value);
            updateSubscribers();
        }

    /**
     * Runs only on a real change, then starts or stops the connection and syncs the
     * SelectedBatteries membership.
     */
    var connect: Boolean = false
        set(value) {
            if (field != value)
            {
                field = value;
                if (field)
                {
                    doConnect();
                    checkSelected()
                } else {
                    doDisconnect();
                    checkSelected()
                }
            }
        }

    /**
     * Subscribers are notified only when the value actually changes.
     */
    var state: ConnectionState = ConnectionState.Disconnected
        set(value) {
            if (field != value)
            {
                field = value;
                updateSubscribers();
            }
        }

    // Battery state information
    val cellVoltage = Array<Double?>(16) { null };
    /**
     * The array sizes fix how many values parseRealtimeUpdate reads, 16 cell voltages and 4
     * temperatures, so resizing them changes how every later field in the frame is read.
     */
    val temperature = Array<Double?>(4) { null };

    val totalVoltage: Double?
        get() = Extensions.sum(cellVoltage.iterator());

    /**
     * chargingCurrent is stored positive and dischargingCurrent negated, so the sum is positive
     * while charging and negative while discharging.
     */
    val totalCurrent: Double?
        get() = chargingCurrent + dischargingCurrent;

    var chargingNumber: Int? = null
        private set;
    var dischargingNumber: Int? = null
        private set;
    var SOC: Double? = null
        private set;
    var designedCapacity: Double? = null
        private set;
    private var remainingCapacity: Double? = null
    private var fullChargedCapacity: Double? = null
    private var chargingCurrent: Double? = null
    private var dischargingCurrent: Double? = null
    private var workingStatus: Int? = null
    private var alarmInformation: UByte? = null
    var balanceInformation: UShort? = null
        private set;
    /**
     * Known status codes return their text before the Bluetooth check. Code 0xF000 instead picks
     * charging, normal or discharging from the sign of totalCurrent, and returns null when that is
     * unknown.
     */
    val workingStatusText: String?
        get() { val workingStatus = this.workingStatus; when(workingStatus) {
        0xF000.toInt() -> { val current = totalCurrent ?: return null
                            return if (current > 0.0) ZenrirenApp.getString(R.string.working_charging)
                            else if (current == 0.0) ZenrirenApp.getString(R.string.working_normal)
                            else ZenrirenApp.getString(R.string.working_discharging) }
        0xF001.toInt() -> return ZenrirenApp.getString(R.string.working_charging)
        0xF002.toInt() -> return ZenrirenApp.getString(R.string.working_discharging)
        0x0E80.toInt() -> return ZenrirenApp.getString(R.string.working_discharge_low_temperature)
        0xE400.toInt() -> return ZenrirenApp.getString(R.string.working_discharge_high_temperature)
        0xD200.toInt() -> return ZenrirenApp.getString(R.string.working_charging_low_temperature)
        0xD100.toInt() -> return ZenrirenApp.getString(R.string.working_charging_high_temperature)
        0xE080.toInt() -> return ZenrirenApp.getString(R.string.working_discharge_overflow_2)
        0xE040.toInt() -> return ZenrirenApp.getString(R.string.working_discharge_overflow_1)
        0xC020.toInt() -> return ZenrirenApp.getString(R.string.working_shortcircuit_protection)
        0xD010.toInt() -> return ZenrirenApp.getString(R.string.working_the_charging_flow)
        0xE008.toInt() -> return ZenrirenApp.getString(R.string.working_over_protection)
        0xD004.toInt() -> return ZenrirenApp.getString(R.string.working_over_voltage_protection)
        0xCA00.toInt() -> return ZenrirenApp.getString(R.string.working_low_temperature_protection)
        0xC500.toInt() -> return ZenrirenApp.getString(R.string.working_high_temperature_protection)
    } ;
        // Reached only for a null status or a code not in the list above; with Bluetooth off, that
        // case shows the off message.
        if (!BLEManager.isPoweredOn()) return ZenrirenApp.getString(R.string.ble_off);
        return when (workingStatus) {
        // With no status yet, the connection state is shown instead. An unknown code is printed as
        // hex padded to four characters, e.g. 0x12 shows as "  12".
        null -> when (state) {
        ConnectionState.Connecting -> ZenrirenApp.getString(R.string.searching)
        ConnectionState.Disconnecting -> ZenrirenApp.getString(R.string.disconnecting)
        ConnectionState.Connected -> ZenrirenApp.getString(R.string.connected)
        ConnectionState.Disconnected -> ZenrirenApp.getString(R.string.disconnected)
    }
        else -> "%4x".format(workingStatus)
    } }


    /**
     * SOC holds a fraction, so a designed capacity of 100.0 with SOC 0.87 gives 87.0.
     */
    val calculatedRemainingCapacity: Double?
        get() = designedCapacity * SOC;

    /**
     * Turning it on also starts connecting. Turning it off drops connect only while still
     * Connecting, so an established link stays. Any other change just re-syncs the selection.
     */
    var autoConnect: Boolean
        get() = BLEManager.getAutoconnect(address)
        set(value) {
            if (BLEManager.getAutoconnect(address) != value)
            {
                BLEManager.setAutoconnect(address, value);
                if (value && !connect) connect = true
                else if (!value && connect && state == ConnectionState.Connecting) connect = false
                else checkSelected();
                updateSubscribers();
            }
        }

    private var sender: BluetoothGattCharacteristic? = null
    private var receiver: BluetoothGattCharacteristic? = null
    private var gattDevice: BluetoothGatt? = null
    /**
     * Null until a capacity frame (type 0x90) arrives after service setup; it decides which
     * request tick sends.
     */
    private var capacityKnown: Boolean? = null
    private var timer: Timer? = null;
    /**
     * Holds text received but not yet consumed, including a partial frame waiting for its closing
     * tilde.
     */
    var receiveBuffer: StringBuilder? = null;
    /**
     * Counts requests sent since the last received frame; parseMessage resets it.
     */
    private var challengeCounter: Int? = null;

    // Runtime thread requirements
    private var updatePending: Boolean = false;
    /**
     * Created on the first delayed update and then reused to coalesce later bursts.
     */
    private var updateWorkItem: WorkItem? = null;

    // Battery subscriber services
    val hasSubscribers: Boolean
        get() = subscribers.count() > 0;
    /**
     * Explicit holds taken through addRef; the instance is released once both this and the
     * subscriber set are empty.
     */
    private var refCounter: Int = 0;

    private fun tryReleaseBattery() {
        if (refCounter == 0 && !hasSubscribers) ZenrirenBattery.releaseBattery(this)
    }

    /**
     * Calls update right away, so a new subscriber sees the current values without waiting for the
     * next change.
     */
    fun registerSubscriber(subscriber: IBatterySubscriber) {
        subscribers.add(subscriber);
        subscriber.update();
    }

    fun unregisterSubscriber(subscriber: IBatterySubscriber) {
        subscribers.remove(subscriber);
        tryReleaseBattery();
    }

    fun addRef() {
        refCounter++;
    }

    /**
     * Calls at zero are ignored, so an unbalanced delRef cannot push the count negative or trigger
     * a release.
     */
    fun delRef()
    {
        if (refCounter > 0) {
            refCounter--;
            tryReleaseBattery();
        }
    }

    /**
     * Setting connect to false disconnects and updates the selection before the pending update and
     * the GATT client are discarded.
     */
    private fun close() {
        connect = false;
        updateWorkItem?.cancel();
        updateWorkItem = null;
        gattDevice?.close();
        gattDevice = null;
        // A closed GATT sends no disconnect callback, so didDisconnect won't stop the timer.
        stopRealtimeUpdates();
    }

    private val subscribers = mutableSetOf<IBatterySubscriber>();

    private fun updateSubscribers() {
        for (subscriber in subscribers) subscriber.update();
    }

    private val gattCallback = object : BluetoothGattCallback() {
        // Status 0 is GATT_SUCCESS; the new RSSI goes through updateScan and its throttled
        // notification.
        override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
            if (gatt != null && status == 0)
                ZenrirenApp.post { updateScan(null, rssi) }
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            if (gatt != null && (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED))
                // GATT callbacks are not on the app's thread, so state changes are posted. A lost
                // link or a failed connect arrives as DISCONNECTED with a failure status; other
                // failed statuses are ignored and leave state unchanged.
                ZenrirenApp.post {
                    when (newState) {
                        BluetoothProfile.STATE_DISCONNECTED -> { state = ConnectionState.Disconnected; didDisconnect(); }
                        BluetoothProfile.STATE_CONNECTING -> state =ConnectionState.Connecting
                        BluetoothProfile.STATE_CONNECTED -> { state = ConnectionState.Connected; didConnect(); }
                        BluetoothProfile.STATE_DISCONNECTING -> state =ConnectionState.Disconnecting
                    }
                }
        }

        // Services are scanned on the app thread because scanServices touches shared fields and
        // starts the timer.
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if (gatt != null && status == BluetoothGatt.GATT_SUCCESS)
                ZenrirenApp.post { scanServices() }
        }

        override fun onServiceChanged(gatt: BluetoothGatt) {
            ZenrirenApp.post { scanServices() }
        }

        // Notifications can split or join frames, so text is first appended to receiveBuffer and
        // only complete frames are parsed.
        override fun onCharacteristicChanged(gatt: BluetoothGatt?,characteristic: BluetoothGattCharacteristic?) {
            val value = characteristic?.value
            if (value != null)
                ZenrirenApp.post {
                    if (receiveBuffer == null) receiveBuffer = StringBuilder()
                    receiveBuffer?.append(String(value))
                    var pos = 0;
                    for (command in parser.findAll(receiveBuffer.toString())) {
                        // pos ends past the last complete frame, e.g. ":0102~:03" gives pos 6 and
                        // leaves ":03" for the next notification.
                        pos = max(pos, command.range.last + 1);
                        val data = command.groups["data"];
                        if (data != null) parseMessage(StringReader(data.value));
                    }
                    // Also drops any text before the last full frame, so stray bytes do not build
                    // up.
                    receiveBuffer?.delete(0, pos);
                }
        }
    }

    /**
     * Either argument may be null to keep the old value; subscribers are notified only if
     * something changed.
     */
    fun updateScan(newRecord: ScanRecord?, newRssi: Int?) {
        var changed = false;
        if (newRecord != null) {
            record = newRecord;
            changed = true;
        }
        if (newRssi != null) {
            rssi = newRssi;
            changed = true;
        }
        if (changed) updateSubscribersDelayed()
    }

    /**
     * The first call notifies immediately. Later calls post at most one delayed run, with a delay
     * of 500, until that run clears updatePending, so RSSI bursts collapse into one update.
     */
    private fun updateSubscribersDelayed() {
        if (updateWorkItem == null) {
            updateWorkItem = WorkItem {
                updateSubscribers();
                updatePending = false;
            };
            updatePending = false;
            updateWorkItem?.perform()
        } else if (!updatePending) {
            updatePending = true;
            updateWorkItem?.postDelayed(500)
        }
    }

    /**
     * Capacities come in tenths, e.g. a raw 1234 becomes 123.4. The realtime request is sent at
     * once instead of waiting for the next tick.
     */
    private fun parseCapacity(message: StringReader)
    {
        message.readUShort(); // Unused field
        remainingCapacity = message.readUShort()?.toDouble() / 10.0;
        fullChargedCapacity = message.readUShort()?.toDouble() / 10.0;
        designedCapacity = message.readUShort()?.toDouble() / 10.0;
        capacityKnown = true;
        sendRealtimeUpdateChallenge();
    }

    private fun parseRealtimeUpdate(message: StringReader)
    {
        // Skips seven bytes so the cell voltages line up with their place in the frame.
        for (i in 0..6) message.readUByte() // Unused fields
        // Millivolts to volts, e.g. a raw 3650 becomes 3.65.
        for (i in cellVoltage.indices) cellVoltage[i] = message.readUShort()?.toDouble() / 1000.0
        chargingCurrent = message.readShort()?.toDouble() / 100.0
        // Both currents come in hundredths, e.g. a discharge raw of 250 becomes -2.5 after
        // negation.
        dischargingCurrent = -message.readShort()?.toDouble() / 100.0;
        // Temperatures are offset by 40, e.g. a raw 65 becomes 25.0.
        for (i in temperature.indices) temperature[i] = message.readUByte()?.toDouble() - 40.0;
        workingStatus = message.readUShort()?.toInt();
        alarmInformation = message.readUByte();
        balanceInformation = message.readUShort();
        dischargingNumber = message.readUShort()?.toInt();
        chargingNumber = message.readUShort()?.toInt();
        // A raw 87 becomes 0.87, the fraction used by calculatedRemainingCapacity.
        SOC = message.readUByte()?.toDouble() / 100.0;
    }

    /**
     * Any frame counts as a reply, so the counter resets before the header is read. Types other
     * than 0x90 and 0x82 are skipped but still notify subscribers.
     */
    internal fun parseMessage(message: StringReader)
    {
        challengeCounter = null;
        message.readUByte(); // Unused field
        val messageType = message.readUByte();
        message.readUByte(); // Unused field
        message.readUShort(); // Unused field
        if (messageType == 0x90.toUByte()) parseCapacity(message)
        else if (messageType == 0x82.toUByte()) parseRealtimeUpdate(message)
        updateSubscribers();
    }

    /**
     * Does nothing until scanServices has found a writable characteristic.
     */
    private fun writeValue(challenge: String)
    {
        sender?.let {
            it.value = challenge.toByteArray();
            gattDevice?.writeCharacteristic(it)
        }
    }

    private fun sendRealtimeUpdateChallenge()
    {
        // Each unanswered request raises the count: the fourth in a row, with no frame received in
        // between, disconnects instead of writing.
        challengeCounter = (challengeCounter ?: 0) + 1;
        if (challengeCounter!! > 3) doDisconnect() else writeValue(":000250000E03~")
    }

    private fun sendCapacityUpdateChallenge()
    {
        challengeCounter = (challengeCounter ?: 0) + 1;
        if (challengeCounter!! > 3) doDisconnect() else writeValue(":001031000E05~")
    }

    /**
     * Runs every second from the timer, on the app thread. It refreshes RSSI and asks for capacity
     * until that is known, then for realtime data.
     */
    internal fun tick()
    {
        if (state == ConnectionState.Connected)
        {
            gattDevice?.readRemoteRssi();
            if (capacityKnown == true) sendRealtimeUpdateChallenge()
            else sendCapacityUpdateChallenge()
        }
    }

    /**
     * Guarded by the sender/receiver check, so a repeated discovery or service-change callback
     * does not start a second timer while both are set.
     */
    internal fun scanServices()
    {
        gattDevice?.let {
            if (sender == null || receiver == null) {
                var sender: BluetoothGattCharacteristic? = null;
                var receiver: BluetoothGattCharacteristic? = null;
                for (service in it.services) {
                    if (service.uuid == uartService) for (characteristic in service.characteristics) {
                        // The last notify-capable characteristic becomes the receiver and the last
                        // writable one becomes the sender.
                        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) receiver = characteristic
                        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0) sender = characteristic
                    }
                }
                // Resets the framing and challenge state, so a new session starts by asking for
                // capacity again.
                if (sender != null && receiver != null) {
                    this.sender = sender;
                    this.receiver = receiver;
                    receiveBuffer = null;
                    capacityKnown = null;
                    challengeCounter = null;
                    for (descriptor in receiver.descriptors) {
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                        gattDevice?.writeDescriptor(descriptor);
                    }
                    gattDevice?.setCharacteristicNotification(this.receiver!!, true);
                    // Initial delay 0 and period 1000 ms; each run posts tick to the app thread
                    // instead of calling it on the timer thread.
                    timer = Timer();
                    timer!!.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            ZenrirenApp.post { tick() }
                        }
                    }, 0, 1000)
                } else connect = false // Nothing to update - just disconnect
            }
        }
    }

    private fun startRealtimeUpdates()
    {
        // Service discovery runs only if the client has no cached services; otherwise the scan
        // happens at once.
        if (gattDevice?.services.isNullOrEmpty()) gattDevice?.discoverServices()
        else scanServices();
    }

    /**
     * Clearing sender and receiver lets the next scanServices set them up and start a new timer.
     */
    private fun stopRealtimeUpdates()
    {
        timer?.cancel();
        timer?.purge();
        timer = null;
        sender = null;
        receiver = null;
    }

    /**
     * A battery stays in SelectedBatteries while it is wanted, either connecting or set to
     * auto-connect.
     */
    private fun checkSelected()
    {
        if (connect || autoConnect) { if (!SelectedBatteries.containsBattery(this)) SelectedBatteries.addBattery(this) }
        else if (SelectedBatteries.containsBattery(this)) SelectedBatteries.removeBattery(this)
    }

    /**
     * Reuses an existing GATT client through connect() and creates one through BLEManager only
     * when none is held.
     */
    fun doConnect() {
        state = ConnectionState.Connecting;
        if (gattDevice == null)
            gattDevice = BLEManager.connectGatt(device, gattCallback);
        else
            gattDevice?.connect();
    }

    /**
     * Only an open link goes through Disconnecting; the callback later reports Disconnected and
     * runs didDisconnect.
     */
    fun doDisconnect() {
        if (state == ConnectionState.Connected) state = ConnectionState.Disconnecting
        else state = ConnectionState.Disconnected;
        gattDevice?.disconnect();
    }

    internal fun didConnect() {
        startRealtimeUpdates();
    }

    /**
     * Drops the client and all readings, then reconnects if connect is still set and Bluetooth is
     * on.
     */
    internal fun didDisconnect()
    {
        gattDevice?.close()
        gattDevice = null;
        stopRealtimeUpdates();
        clearValues();
        if (connect && BLEManager.isPoweredOn()) doConnect();
    }

    /**
     * Reconnects only batteries whose connect flag survived the power-off.
     */
    fun doPowerOn()
    {
        if (connect)
        {
            doConnect();
            updateSubscribers();
        }
    }

    /**
     * Treats power-off as a disconnect; connect stays set, but the power check in didDisconnect
     * blocks reconnecting until doPowerOn.
     */
    fun doPowerOff()
    {
        didDisconnect();
        updateSubscribers();
    }

    /**
     * Also re-syncs the selection and notifies subscribers, so views switch from stale readings to
     * the connection text.
     */
    fun clearValues()
    {
        remainingCapacity = null;
        fullChargedCapacity = null;
        designedCapacity = null;
        for (i in cellVoltage.indices) cellVoltage[i] = null;
        chargingCurrent = null;
        dischargingCurrent = null;
        for (i in temperature.indices) temperature[i] = null;
        workingStatus = null;
        alarmInformation = null;
        balanceInformation = null;
        dischargingNumber = null;
        chargingNumber = null;
        SOC = null;
        checkSelected()
        updateSubscribers();
    }
}
