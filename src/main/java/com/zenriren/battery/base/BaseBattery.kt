/*
 * Manages a battery's Bluetooth connection lifecycle and leaves the protocol requests and hooks to
 * subclasses. connect cancels any running job, invalidates the device, then launches a retry loop
 * on the shared scope that ends by calling finishInitialization. reconnect and initConnection both
 * store their coroutine in connectJob, and disconnect cancels it. isConnecting and
 * isManualDisconnected are shared flags: disconnect sets the manual flag, which blocks
 * tryReconnect until connect or reconnect clears it.
 */
package com.zenriren.battery.base

import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.data.ble.device.AppBluetoothDevice
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.feature.battery_manager.OnBatteryStateUpdated
import com.zenriren.presentation.helper.BluetoothHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

abstract class BaseBattery(
	protected val updateCallback: OnBatteryStateUpdated,
	val device: AppBluetoothDevice,
	private val coroutineScope: CoroutineScope,
	protected val bluetoothHelper: BluetoothHelper,
	protected val logger: BatteryLogger
) {
	@Volatile var connectOnResume = false
	var isManualDisconnected = false

	abstract var requestedRssi: Int
	abstract var isRequestingBasicData: Boolean
	abstract val canWrite: Boolean

	abstract val connectionStateFlow: StateFlow<ConnectionState>

	abstract val batteryValues: BatteryValuesModel

	var bluetoothModuleFullVersion : String? = null
	var bluetoothModuleOnlyNumberVersion : String? = null
	var fwVersion : String? = null
	var bootVersion : String? = null

	/**
	 * Holds the in-flight connection coroutine; reconnect skips while it is active, and connect
	 * and disconnect cancel it.
	 */
	private var connectJob: Job? = null
	internal var isConnecting = false

	open suspend fun tryReconnect() {
		// Reconnects only when writing is unavailable, no attempt is running, the user has not
		// disconnected, and the device still reports an established connection.
		if (!canWrite && !isConnecting && !isManualDisconnected && device.isConnectionEstablished) {
			reconnect()
		}
	}

	// Connection Dependent Requests
	abstract suspend fun resetToRestartBms()

	abstract suspend fun setCommunicationAddressToZero()

	abstract suspend fun checkCommunicationAddress() : Int

	abstract suspend fun enterSleepMode()

	abstract suspend fun requestBasicData()

	abstract suspend fun updateRssi()

	abstract suspend fun requestFwVersion() : String?

	abstract suspend fun clearValues()

	abstract suspend fun updateFirmware(bytes: ByteArray, progressCallback: (progress: Int) -> Unit)

	open suspend fun unlockQueen() {
	}

	open suspend fun reconnect() {
		// Stops overlapping reconnect calls from starting a second job; initConnection overwrites
		// connectJob without this check.
		if (connectJob?.isActive == true) return
		connectJob = coroutineScope.launch {
			isManualDisconnected = false
			isConnecting = true
			try {
				invalidateState()
				device.reconnectToDevice()
				finishInitialization()
			} catch (e: Exception) {
				failToReconnect()
			}
			isConnecting = false
		}
	}

	open suspend fun failToReconnect() {}

	open suspend fun resetToDefault() {}

	open suspend fun invalidateState() {}

	open suspend fun connect(waitOnConnect: Boolean = false) {
		log { "$this connect() isConnecting=$isConnecting" }
		// Set before cancelling and invalidating so isConnecting stays true until the new job
		// finishes or gives up.
		isConnecting = true
		cancelCurrentConnection()
		invalidateConnection()
		initConnection(waitOnConnect)
	}

	open suspend fun disconnect() {
		logger.log { "${device.adData.name} disconnect() BluetoothGatt" }
		// Makes tryReconnect ignore this device until a later connect or reconnect clears the
		// flag.
		isManualDisconnected = true
		fwVersion = null
		bootVersion = null
		bluetoothModuleFullVersion = null
		bluetoothModuleOnlyNumberVersion = null
		cancelCurrentConnection()
		device.disconnect()
		isConnecting = false
	}

	private fun cancelCurrentConnection() {
		connectJob?.cancel()
	}

	open suspend fun initConnection(waitOnConnect: Boolean) {
		connectJob = coroutineScope.launch {
			isManualDisconnected = false
			// Retry until the device reports no error or the attempts run out
			var attemptCounter = 5
			while (true) {
				log { "${device.adData.name} initConnection() isManualDisconnected=$isManualDisconnected attempt$attemptCounter" }
				val errorCode = device.connectToDevice()
				log { "$this initConnection() errorCode=$errorCode" }
				if (errorCode != null) {
					// With the counter at 5, six failed attempts take it through 4, 3, 2, 1, 0 to
					// -1, and then the job returns without calling finishInitialization.
					attemptCounter --
					if(attemptCounter < 0) {
						isConnecting = false
						return@launch
					}
				} else {
					break
				}
			}

			finishInitialization()

			isConnecting = false
			log { "${device.adData.name} initConnection() CONNECTED FULL" }
		}
		// When true, the caller suspends until the job succeeds or gives up; otherwise it returns
		// at once while isConnecting is still true.
		if (waitOnConnect) {
			connectJob?.join()
		}
	}

	open suspend fun invalidateConnection() {
		device.invalidate()
	}

	open suspend fun finishInitialization() {}

	fun log(block: () -> String) {
		logger.log(block)
	}
}
