/*
 * Declares the contract for driving an OTA update: callers observe progress through stateFlow,
 * launch or stop the background service with device and firmware details, and forward start or
 * cancel requests to the attached service.
 */
package com.zenriren.feature.ota.update.manager

import com.zenriren.feature.ota.update.service.OtaUpdateService
import com.zenriren.feature.ota.update.state.OtaUpdateState
import com.zenriren.feature.ota.update.state.OtaUpdateStep
import kotlinx.coroutines.flow.StateFlow

interface OtaUpdateManager {
    val stateFlow: StateFlow<OtaUpdateState>
    var service: OtaUpdateService?
    fun startUpdateProcess(fromStep: OtaUpdateStep)
    fun cancelUpdateProcess()
    fun updateState(state: OtaUpdateState)
    fun startService(
        macAddress: String,
        fwVersion: String,
        fwId: String,
        belyBatteryType: String,
    )
    fun stopService()
}
