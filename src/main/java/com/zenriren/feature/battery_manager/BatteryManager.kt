/*
 * Declares the contract for managing Bluetooth LE batteries identified by MAC address strings.
 * Scan results come in, connections are opened and closed, data polling is started and stopped,
 * and maintenance commands such as firmware updates and resets target one battery each. Callers
 * watch battery lists and counts through flows, and the charge display mode through a StateFlow.
 * Most per-battery calls suspend, while the bulk connect, disconnect and polling controls are
 * plain functions that return immediately.
 */
package com.zenriren.feature.battery_manager

import android.bluetooth.le.ScanResult

import com.zenriren.battery.state.ChargeDisplayMode
import com.zenriren.feature.ota.info.model.BatteryFWInfoBaseModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface BatteryManager {
    val batteryDataFlow: Flow<List<BatteryData>>
    val connectedBatteriesDataFlow: Flow<List<BatteryData>>
    val connectedBatteryQuantityFlow: Flow<Int>
    val batteriesToUpdate: Flow<List<BatteryFWInfoBaseModel>>
    /**
     * Unlike the flows above, a StateFlow always holds a current value.
     */
    val chargeDisplayModeState: StateFlow<ChargeDisplayMode>

    suspend fun toggleLog(): Boolean

    /**
     * The result is nullable, so callers must handle an address that matches no battery.
     */
    suspend fun getBatteryByAddress(macAddress: String): BatteryData?

    suspend fun getBatteries(): List<BatteryData>

    suspend fun addScanResult(scanResult: ScanResult)

    suspend fun connectBattery(macAddress: String, waitOnConnect: Boolean = false)

    suspend fun disconnectBattery(macAddress: String)

    fun connectAllBatteriesToResume()

    fun disconnectAllBatteries(connectOnResume: Boolean = false)

    fun startRequestingData()

    fun stopRequestingData()

    suspend fun checkCommunicationAddress(macAddress: String): Int

    suspend fun requestFirmwareVersion(macAddress: String): String?

    suspend fun updateFirmware(macAddress: String, bytes: ByteArray, progress: (Int)->Unit)

    suspend fun setCommunicationAddressToZero(macAddress: String)

    suspend fun enterSleepMode(macAddress: String)

    suspend fun resetToRestartBms(macAddress: String)

    suspend fun resetToDefault(address: String)

    suspend fun toggleChargeDisplayMode()
}
