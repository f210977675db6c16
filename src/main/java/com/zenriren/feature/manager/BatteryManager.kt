/*
 * Defines the battery manager: streams of all batteries, of connected ones and of their count, a
 * charge display mode state, and suspend calls that take BLE scan results and find, connect or
 * disconnect batteries by MAC address.
 */
package com.zenriren.feature.manager

import android.bluetooth.le.ScanResult
import com.zenriren.battery.state.ChargeDisplayMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import java.io.IOException

interface BatteryManager {
    val batteryDataFlow: Flow<List<BatteryData>>
    val connectedBatteriesDataFlow: Flow<List<BatteryData>>
    val connectedBatteryQuantityFlow: Flow<Int>
    val chargeDisplayModeState: StateFlow<ChargeDisplayMode>

    suspend fun addScanResult(scanResult: ScanResult)
    suspend fun getBatteryByAddress(macAddress: String): BatteryData?
    fun getBatteryByAddressAsFlow(macAddress: String): Flow<BatteryData>
    suspend fun getBatteries(): List<BatteryData>
    suspend fun connectBattery(macAddress: String)
    suspend fun disconnectBattery(macAddress: String)
    suspend fun toggleChargeDisplayMode()

    /**
     * This annotation makes Java callers handle IOException.
     */
    @Throws(IOException::class)
    suspend fun toggleLog()
}
