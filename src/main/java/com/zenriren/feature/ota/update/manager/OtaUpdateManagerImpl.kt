/*
 * Implements the OTA manager as a Binder that holds the update state and a reference to the
 * running service. Start and cancel requests are forwarded to that service, while the service
 * itself is launched and stopped through explicit intents that carry the device and firmware
 * strings as extras.
 */
package com.zenriren.feature.ota.update.manager

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Bundle
import com.zenriren.feature.ota.update.service.OtaUpdateService
import com.zenriren.feature.ota.update.state.OtaUpdateState
import com.zenriren.feature.ota.update.state.OtaUpdateStep
import kotlinx.coroutines.flow.MutableStateFlow

class OtaUpdateManagerImpl(
    private val context: Context
) : Binder(), OtaUpdateManager {

    override var service: OtaUpdateService? = null
    /**
     * Starts at Idle and is overwritten by updateState; as a StateFlow it does not re-emit a value
     * equal to the current one.
     */
    override val stateFlow = MutableStateFlow<OtaUpdateState>(OtaUpdateState.Idle)

    /**
     * Does nothing while service is null, so the service must be attached before start or cancel
     * requests take effect.
     */
    override fun startUpdateProcess(fromStep: OtaUpdateStep) {
        service?.startUpdateProcess(fromStep)
    }

    override fun cancelUpdateProcess() {
        service?.cancelUpdateProcess()
    }

    override fun updateState(state: OtaUpdateState) {
        stateFlow.value = state
    }

    override fun startService(
        macAddress: String,
        fwVersion: String,
        fwId: String,
        belyBatteryType: String,
    ) {
        val serviceIntent = Intent(context, OtaUpdateService::class.java)
        serviceIntent.putExtras(Bundle().apply {
            putString(OtaUpdateService.OTA_UPDATE_MAC_ADDRESS_EXTRA_KEY, macAddress)
            putString(OtaUpdateService.OTA_UPDATE_FW_VERSION_EXTRA_KEY, fwVersion)
            putString(OtaUpdateService.OTA_UPDATE_FW_ID_EXTRA_KEY, fwId)
            putString(OtaUpdateService.OTA_UPDATE_BELY_BATTERY_TYPE_EXTRA_KEY, belyBatteryType)
        })
        // From Android O the platform expects a service started this way to call startForeground
        // soon after, or the system raises an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(serviceIntent)
        else
            context.startService(serviceIntent)
    }

    override fun stopService() {
        val serviceIntent = Intent(context, OtaUpdateService::class.java)
        context.stopService(serviceIntent)
    }
}
