/*
 * Runs a battery firmware update as a started foreground service and reports every stage as an
 * OtaUpdateState through OtaUpdateManager. onStartCommand copies the battery address, firmware id,
 * firmware version and battery type from the intent, sets Idle, goes foreground and begins at
 * GettingAddress. Each startUpdateProcess call launches a coroutine that checks those inputs,
 * looks up the firmware file URL, runs one step and, on success, calls startUpdateProcess again
 * with the next step: GettingAddress, Download, Send, WaitOnUpdate. EnterSleepMode leads to
 * ResetToRestartBms, which leads back to GettingAddress. Download leaves the firmware in fwBytes
 * for Send, a failed step emits Error with its step, and cancel, destroy or task removal cancel
 * the current job.
 */
package com.zenriren.feature.ota.update.service

import android.annotation.SuppressLint
import android.app.ForegroundServiceStartNotAllowedException
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.zenriren.R
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.data.repo.RepoResult
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.data.repo.ota.OtaRepository
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.ota.update.manager.OtaUpdateManager
import com.zenriren.feature.ota.update.state.OtaUpdateState
import com.zenriren.feature.ota.update.state.OtaUpdateStep
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Hilt fills the injected fields inside super.onCreate(), so none of them may be used before that
 * call. The coroutine scope is the service itself.
 */
@AndroidEntryPoint
class OtaUpdateService : Hilt_OtaUpdateService(), CoroutineScope {

    @Inject
    lateinit var otaUpdateManager: OtaUpdateManager

    @Inject
    lateinit var batteryManager: BatteryManager

    @Inject
    lateinit var batteryLogger: BatteryLogger

    @Inject
    lateinit var deviceRepository: DeviceRepository

    @Inject
    lateinit var otaRepository: OtaRepository

    /**
     * Set only by download() after a non-empty result, then read when the Send step starts. A Send
     * step run in an instance that never downloaded finds it null and fails with the empty-bytes
     * error.
     */
    private var fwBytes: ByteArray? = null

    /**
     * These four values are overwritten from the intent on every onStartCommand; a step reads them
     * once when its coroutine starts.
     */
    private var macAddress: String? = null
    private var fwVersion: String? = null
    private var fwId: String? = null
    private var belyBatteryType: String? = null
    /**
     * Each step launches its own job and replaces this reference, so it always points at the
     * latest step; the previous job only returns after starting the next one.
     */
    private var updatingJob: Job? = null

    companion object {

        const val OTA_UPDATE_MAC_ADDRESS_EXTRA_KEY = "OTA_UPDATE_MAC_ADDRESS_EXTRA_KEY"
        const val OTA_UPDATE_FW_VERSION_EXTRA_KEY = "OTA_UPDATE_FW_VERSION_EXTRA_KEY"
        const val OTA_UPDATE_FW_ID_EXTRA_KEY = "OTA_UPDATE_FW_ID_EXTRA_KEY"
        const val OTA_UPDATE_BELY_BATTERY_TYPE_EXTRA_KEY = "OTA_UPDATE_BELY_BATTERY_TYPE_EXTRA_KEY"

        /**
         * Together with UPDATE_STEP_DELAY this sets the version polling in waitOnUpdate: 60000 /
         * 200 = 300 attempts.
         */
        const val UPDATE_WAIT_DELAY = 60000L  // 1 min
        const val UPDATE_STEP_DELAY = 200L  // 200 ms


        /**
         * Kept in the companion object, so it is one flag per process rather than per instance. It
         * is set in onStartCommand and cleared in onDestroy and onTaskRemoved.
         */
        var isRunning = false
    }

    override fun onCreate() {
        super.onCreate()

        // Registers the instance so the manager can reach startUpdateProcess and
        // cancelUpdateProcess. It must come after super.onCreate(), where the field is injected;
        // onDestroy and onTaskRemoved clear it.
        otaUpdateManager.service = this
    }

    /**
     * Only started, never bound, so no binder is offered.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        batteryLogger.log { "onStartCommand OtaUpdateService $this" }

        isRunning = true

        // Pauses the manager's data polling for the whole update; onDestroy resumes it.
        batteryManager.stopRequestingData()

        macAddress = intent?.getStringExtra(OTA_UPDATE_MAC_ADDRESS_EXTRA_KEY)
        fwVersion = intent?.getStringExtra(OTA_UPDATE_FW_VERSION_EXTRA_KEY)
        fwId = intent?.getStringExtra(OTA_UPDATE_FW_ID_EXTRA_KEY)
        belyBatteryType = intent?.getStringExtra(OTA_UPDATE_BELY_BATTERY_TYPE_EXTRA_KEY)

        // Clears any Success or Error left from an earlier run before the new run emits its first
        // step state.
        otaUpdateManager.updateState(OtaUpdateState.Idle)

        // Android expects a service started in the foreground to call startForeground soon after
        // starting, so this comes before any long work.
        startForeground()
        batteryLogger.log {"STARTING UPDATE PROCESS $this"}
        // Every fresh start begins with the address check, whatever step a previous run reached.
        startUpdateProcess(OtaUpdateStep.Checking.GettingAddress)


        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Runs one step per call and chains to the next by calling itself from inside the launched
     * coroutine. Each call starts a new job with no parent, because the scope has no Job. Every
     * call, including the chained ones, validates the inputs and fetches the firmware list again.
     */
    fun startUpdateProcess(fromStep: OtaUpdateStep) {
        batteryLogger.log { "startUpdateProcess $this fromStep=$fromStep" }

        updatingJob = launch {

            batteryLogger.log {

                val startTime = System.currentTimeMillis().toString()
                val serviceId = this@OtaUpdateService.hashCode().toString()
                val stepTag = fromStep.toString()
                val packageName = this@OtaUpdateService::class.java.`package`
                    ?.name ?: "unknown"

                "OTA UPDATE START SESSION -----\n" +
                        "OTA UPDATE START TIME: $startTime\n" +
                        "OTA UPDATE SERVICE ID: $serviceId\n" +
                        "OTA UPDATE STEP: $stepTag\n" +
                        "OTA UPDATE PACKAGE: $packageName\n" +
                        "OTA UPDATE SYSTEM INFO: Android ${Build.VERSION.SDK_INT}\n" +
                        "OTA UPDATE DEVICE: ${Build.MANUFACTURER} ${Build.MODEL}\n" +
                        "OTA UPDATE GENERAL INFO END --------\n"
            }

            // Local copies let the null and blank checks smart-cast to String. They also keep the
            // values fixed for this step even if onStartCommand runs again meanwhile.
            val macAddress = this@OtaUpdateService.macAddress
            val fwVersion = this@OtaUpdateService.fwVersion
            val fwId = this@OtaUpdateService.fwId
            val belyBatteryType = this@OtaUpdateService.belyBatteryType

            // All four values must be non-blank. A missing extra gives null, which fails the same
            // way.
            if (macAddress.isNullOrBlank()
                || fwVersion.isNullOrBlank()
                || fwId.isNullOrBlank()
                || belyBatteryType.isNullOrBlank()
            ) {
                error(
                    stringResId = R.string.ota_update_error_no_required_data,
                    step = fromStep
                )
                return@launch
            }

            // get fw
            val fwInfoRepoResponse = otaRepository.getFirmwareInfo()
            if (fwInfoRepoResponse is RepoResult.Error) {
                error(
                    stringResId = R.string.ota_update_error_no_required_fw_data,
                    step = fromStep
                )
                return@launch
            }
            // The firmware entry must match fwId. Within it, the version must match both the
            // version name and the battery type; a missing level anywhere gives a null URL below.
            val fwInfo = (fwInfoRepoResponse as? RepoResult.Success)?.data
            val fwData = fwInfo?.firmwares?.find { it.id == fwId }
            val fwVersionData = fwData?.versions?.find {
                it.name == fwVersion && it.type == belyBatteryType
            }

            val fwUrl = fwVersionData?.file
            if (fwUrl.isNullOrBlank()) {
                error(
                    stringResId = R.string.ota_update_error_no_fw_url,
                    step = fromStep
                )
                return@launch
            }

            // The step value picks the work for this call. Each branch either starts the next step
            // itself or ends after its helper has emitted the final state.
            when (fromStep) {
                OtaUpdateStep.Checking.ResetToRestartBms -> {
                    // A false result means resetToRestartBms has already emitted an Error.
                    if (resetToRestartBms(macAddress)) {
                        startUpdateProcess(OtaUpdateStep.Checking.GettingAddress)
                    }
                }

                OtaUpdateStep.Checking.EnterSleepMode -> {
                    // Sleep mode is followed by the BMS reset, which then restarts the address
                    // check.
                    if (enterSleepModeAndReconnect(macAddress)) {
                        startUpdateProcess(OtaUpdateStep.Checking.ResetToRestartBms)
                    }
                }

                // getAddress
                OtaUpdateStep.Checking.GettingAddress -> {
                    // A null result means checkBatteryState has already emitted an Error, so the
                    // job just ends.
                    val batteryCommunicationAddress = checkBatteryState(macAddress) ?: return@launch
                    // Only address 0 lets the flow continue to Download. The ResetToRestartBms
                    // step ends by setting the address to zero and then returns here.
                    if (batteryCommunicationAddress != 0) {
                        error(
                            stringResId = R.string.ota_update_error_invalid_address,
                            step = OtaUpdateStep.Checking.GettingAddress
                        )
                    } else {
                        startUpdateProcess(OtaUpdateStep.Download)
                    }
                }

                // download fw
                OtaUpdateStep.Download -> {
                    if (download(fwUrl)) {
                        startUpdateProcess(OtaUpdateStep.Send)
                    }
                }

                // send fw
                OtaUpdateStep.Send -> {
                    // Passes the bytes stored by the preceding Download step of this service
                    // instance.
                    if (send(macAddress, fwBytes)) {
                        startUpdateProcess(OtaUpdateStep.WaitOnUpdate)
                    }
                }

                // wait on update
                OtaUpdateStep.WaitOnUpdate -> {
                    // Last step: waitOnUpdate emits either Success or Error, and no further step
                    // is started.
                    waitOnUpdate(macAddress, fwVersion)
                }

                else -> Unit
            }
        }
    }

    /**
     * Returns the communication address reported by the battery. It returns null after emitting an
     * Error when the battery is unknown or disconnected, or when the query throws.
     */
    private suspend fun checkBatteryState(
        macAddress: String
    ): Int? {
        batteryLogger.log {"checkBatteryState with macAddress $macAddress"}
        emitState(OtaUpdateState.Checking.GettingAddress(progress = 0))

        val battery = batteryManager.getBatteryByAddress(macAddress)

        batteryLogger.log {"checkBatteryState battery=$battery"}
        // A battery the manager does not know comes back null and fails the same check as a
        // disconnected one.
        if (battery?.connectionState !is ConnectionState.Connected) {
            error(
                stringResId = R.string.ota_update_error_battery_not_connected,
                step = OtaUpdateStep.Checking.GettingAddress
            )
            return null
        }

        try {
            val batteryAddress = batteryManager.checkCommunicationAddress(macAddress)

            return batteryAddress
        } catch (e: Exception) {
            // A cancel (Stop, or the service's end) ends the coroutine here, so no Error follows
            // Idle; a timeout inside the call leaves it active and is reported below.
            currentCoroutineContext().ensureActive()
            batteryLogger.log { "checkBatteryState getState failed for address=$macAddress" }
            batteryLogger.log { "checkBatteryState exception=${e::class.java.name} message=${e.message}" }
            e.printStackTrace()

            // A timeout gets a fixed English message; other exceptions use their own message, or
            // the exception's text when the message is null.
            if (e is TimeoutCancellationException) {
                error(
                    errorMessage = "Sorry, the operation took too long and couldn't be completed.",
                    step = OtaUpdateStep.Checking.GettingAddress
                )
            } else {
                error(
                    errorMessage = e.message ?: "Error: $e",
                    step = OtaUpdateStep.Checking.GettingAddress
                )
            }

            return null
        }
    }

    /**
     * Sends the reset command and disconnects, then waits 10 s while emitting progress. After that
     * it reconnects, confirms the connection and sets the communication address to zero. It
     * returns true only when all of these finish; otherwise it emits an Error and returns false.
     */
    private suspend fun resetToRestartBms(
        macAddress: String
    ): Boolean {
        batteryLogger.log {"resetToRestartBms start address=$macAddress"}
        emitState(OtaUpdateState.Checking.ResetToRestart(progress = 0))

        var battery = batteryManager.getBatteryByAddress(macAddress)
        batteryLogger.log {"resetToRestartBms battery_before=$battery"}

        if (battery?.connectionState !is ConnectionState.Connected) {
            error(
                stringResId = R.string.ota_update_error_battery_not_connected,
                step = OtaUpdateStep.Checking.ResetToRestartBms
            )
            return false
        }

        try {
            batteryLogger.log {"resetToRestartBms requesting reset to restart"}
            batteryManager.resetToRestartBms(macAddress)
            // Each check stops the sequence between commands if the job was cancelled, so no
            // further command reaches the battery.
            currentCoroutineContext().ensureActive()

            batteryLogger.log {"disconnecting battery prepare update"}
            batteryManager.disconnectBattery(macAddress)
            currentCoroutineContext().ensureActive()

            val startedAt = System.currentTimeMillis()
            val timeoutMs = 10_000L
            var elapsed = 0L

            // Progress comes from wall-clock time, not from loop counts. For example, 2500 ms
            // elapsed gives 25.0, which becomes 25. An overshoot such as 10050 ms gives 100.5,
            // which rounds to 101 and is capped at 100.
            while (currentCoroutineContext().isActive && elapsed < timeoutMs) {
                delay(timeMillis = 100L)
                elapsed = System.currentTimeMillis() - startedAt
                val progress = (elapsed * 100.0 / timeoutMs)
                batteryLogger.log {"resetToRestartBms waiting restart progress=$progress"}
                emitState(OtaUpdateState.Checking.ResetToRestart(progress.roundToInt().coerceAtMost(100)))
            }

            // The loop also exits on cancellation; this throws in that case, so the battery is not
            // reconnected.
            currentCoroutineContext().ensureActive()

            batteryLogger.log {"connecting battery after reset address=$macAddress"}
            batteryManager.connectBattery(macAddress, true)

            // The state is read again because connectBattery returning does not by itself prove
            // the battery reports Connected.
            battery = batteryManager.getBatteryByAddress(macAddress)
            batteryLogger.log {"resetToRestartBms battery_after_connect=$battery"}

            if (battery?.connectionState !is ConnectionState.Connected) {
                error(
                    stringResId = R.string.ota_update_error_battery_not_connected,
                    step = OtaUpdateStep.Checking.ResetToRestartBms
                )
                return false
            }

            currentCoroutineContext().ensureActive()

            // The GettingAddress step that follows accepts only address 0. The 1 s delay comes
            // before returning true.
            batteryManager.setCommunicationAddressToZero(macAddress)
            delay(timeMillis = 1000)

            currentCoroutineContext().ensureActive()

            return true
        } catch (e: Exception) {
            // A cancellation thrown by ensureActive inside the try lands here as an Exception.
            // This call rethrows it, so a cancelled job never reports an Error.
            currentCoroutineContext().ensureActive()
            batteryLogger.log { "resetToRestartBms failed address=$macAddress" }
            batteryLogger.log { "resetToRestartBms exception=${e::class.java.name} message=${e.message}" }

            e.printStackTrace()

            if (e is TimeoutCancellationException) {
                error(
                    errorMessage = "Sorry, the operation took too long and couldn't be completed.",
                    step = OtaUpdateStep.Checking.ResetToRestartBms
                )
            } else {
                error(
                    errorMessage = e.message ?: "Error: $e",
                    step = OtaUpdateStep.Checking.ResetToRestartBms
                )
            }

            return false
        }
    }

    /**
     * Same pattern as resetToRestartBms: send the command, disconnect, wait, reconnect and verify.
     * Here the wait is 70 s and there is no address change. It returns true only when the battery
     * is connected again.
     */
    private suspend fun enterSleepModeAndReconnect(
        macAddress: String
    ): Boolean {
        batteryLogger.log {"enterSleepMode start address=$macAddress"}
        emitState(OtaUpdateState.Checking.EnterSleepMode(progress = 0))

        var battery = batteryManager.getBatteryByAddress(macAddress)
        batteryLogger.log {"enterSleepMode battery_before=$battery"}

        if (battery?.connectionState !is ConnectionState.Connected) {
            error(
                stringResId = R.string.ota_update_error_battery_not_connected,
                step = OtaUpdateStep.Checking.EnterSleepMode
            )
            return false
        }

        try {
            batteryLogger.log {"enterSleepMode requesting sleep"}
            batteryManager.enterSleepMode(macAddress)
            currentCoroutineContext().ensureActive()

            batteryLogger.log {"disconnecting battery prepare sleep"}
            batteryManager.disconnectBattery(macAddress)
            currentCoroutineContext().ensureActive()

            val startedAt = System.currentTimeMillis()
            // With 70 s as the base, 35000 ms elapsed shows as 50 and each percent takes about 700
            // ms.
            val timeoutMs = 70_000L
            var elapsed = 0L

            while (currentCoroutineContext().isActive && elapsed < timeoutMs) {
                delay(timeMillis = 100L)
                elapsed = System.currentTimeMillis() - startedAt
                val progress = (elapsed * 100.0 / timeoutMs)
                batteryLogger.log {"enterSleepMode waiting sleep progress=$progress"}
                emitState(OtaUpdateState.Checking.EnterSleepMode(progress.roundToInt().coerceAtMost(100)))
            }

            // Throws if the wait ended through cancellation, so a stopped run does not reconnect
            // the battery.
            currentCoroutineContext().ensureActive()

            batteryLogger.log {"connecting battery after sleep address=$macAddress"}
            batteryManager.connectBattery(macAddress, true)

            battery = batteryManager.getBatteryByAddress(macAddress)
            batteryLogger.log {"enterSleepMode battery_after_connect=$battery"}

            if (battery?.connectionState !is ConnectionState.Connected) {
                error(
                    stringResId = R.string.ota_update_error_battery_not_connected,
                    step = OtaUpdateStep.Checking.EnterSleepMode
                )
                return false
            }

            return true
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            batteryLogger.log { "enterSleepMode failed address=$macAddress" }
            batteryLogger.log { "enterSleepMode exception=${e::class.java.name} message=${e.message}" }

            e.printStackTrace()

            if (e is TimeoutCancellationException) {
                error(
                    errorMessage = "Sorry, the operation took too long and couldn't be completed.",
                    step = OtaUpdateStep.Checking.EnterSleepMode
                )
            } else {
                error(
                    errorMessage = e.message ?: "Error: $e",
                    step = OtaUpdateStep.Checking.EnterSleepMode
                )
            }

            return false
        }
    }

    /**
     * Downloads the firmware through the repository and forwards its progress as Download states.
     * On success it stores the bytes in fwBytes and returns true.
     */
    private suspend fun download(filePath: String): Boolean {
        emitState(OtaUpdateState.Download(progress = 0))

        val downloadRepoResponse = otaRepository.downloadFirmware(
            firmwarePath = filePath,
            progressCallback = { progress ->
                emitState(OtaUpdateState.Download(progress = progress))
            }
        )

        if (downloadRepoResponse is RepoResult.Error) {
            // The repository turns a cancelled download into Error too.
            currentCoroutineContext().ensureActive()
            error(
                errorMessage = downloadRepoResponse.message ?: getString(R.string.ota_update_error_no_required_fw_data),
                step = OtaUpdateStep.Download
            )
            return false
        }

        val bytes = (downloadRepoResponse as? RepoResult.Success)?.data
        // A Success carrying null or zero bytes counts as a failure, so Send never starts with an
        // empty image.
        if (bytes == null || bytes.isEmpty()) {
            error(
                stringResId = R.string.ota_update_error_downloaded_byres_empty,
                step = OtaUpdateStep.Download
            )
            return false
        }

        fwBytes = bytes
        return true
    }

    /**
     * Writes the image through batteryManager.updateFirmware and forwards its progress as Updating
     * states. It returns true when that call returns without throwing.
     */
    private suspend fun send(
        macAddress: String,
        bytes: ByteArray?
    ): Boolean {
        // Updating at 0 is emitted before the checks, so a failed check moves straight from 0
        // progress to Error.
        emitState(OtaUpdateState.Updating(progress = 0))

        batteryLogger.log {"send start address=$macAddress bytes=${bytes?.size ?: 0}"}

        if (bytes == null || bytes.isEmpty()) {
            error(
                stringResId = R.string.ota_update_error_downloaded_byres_empty,
                step = OtaUpdateStep.Send
            )
            return false
        }

        // Ensure battery is connected before starting DFU.
        val battery = batteryManager.getBatteryByAddress(macAddress)

        // A null battery and a non-Connected battery both fail here, before any firmware transfer
        // is attempted.
        if (battery?.connectionState !is ConnectionState.Connected) {
            error(
                stringResId = R.string.ota_update_error_battery_not_connected,
                step = OtaUpdateStep.Send
            )
            return false
        }

        try {
            batteryManager.updateFirmware(
                macAddress = macAddress,
                bytes = bytes,
                progress = { progress ->
                    emitState(OtaUpdateState.Updating(progress = progress))
                }
            )

            return true
        } catch (e: Exception) {
            // Rethrows a cancellation instead of reporting it as a send failure.
            currentCoroutineContext().ensureActive()
            batteryLogger.log { "send failed address=$macAddress" }
            batteryLogger.log { "send exception=${e::class.java.name} message=${e.message}" }

            e.printStackTrace()

            if (e is TimeoutCancellationException) {
                error(
                    errorMessage = "Sorry, the operation took too long and couldn't be completed.",
                    step = OtaUpdateStep.Send
                )
            } else {
                error(
                    errorMessage = e.message ?: "Error: $e",
                    step = OtaUpdateStep.Send
                )
            }

            return false
        }
    }

    // Reconnecting until new firmware is applied or timeout.
    private suspend fun waitOnUpdate(macAddress: String, fwVersion: String) {
        // 300 attempts with a 200 ms pause between them. The time each version request takes is
        // added to those pauses, so the whole wait can run longer than 60 s.
        val maxAttempts = UPDATE_WAIT_DELAY / UPDATE_STEP_DELAY
        var attempt = 0

        var currentFwVersion: String? = null

        while (true) {
            attempt++
            val progress = (attempt * 100.0 / maxAttempts)

            emitState(OtaUpdateState.Reconnecting(progress = progress.toInt()))

            // A request that throws ends the wait at once with an Error; only a wrong or unchanged
            // version leads to another attempt.
            val tempVersion = try {
                batteryManager.requestFirmwareVersion(macAddress)
            } catch (e: Exception) {
                currentCoroutineContext().ensureActive()
                e.printStackTrace()

                error(
                    errorMessage = e.message ?: "Error: $e",
                    step = OtaUpdateStep.WaitOnUpdate
                )

                return
            }

            // Success needs an exact string match with the version the update targeted.
            if (tempVersion == fwVersion) {
                currentFwVersion = tempVersion
                break
            }

            delay(UPDATE_STEP_DELAY)

            // The check comes after the pause and uses greater-than, so up to 301 requests are
            // made. Attempt 301 gives 100.33, shown as 100.
            if (attempt > maxAttempts) break
        }

        // resetToDefault is called on both outcomes; its failure does not change the reported
        // result.
        if (currentFwVersion != null) {
            try {
                batteryManager.resetToDefault(macAddress)
            } catch (_: Exception) {
                // Reset errors are ignored.
            }
            // Reports the version the battery actually returned, which equals fwVersion here.
            emitState(OtaUpdateState.Success(fwVersion = currentFwVersion))
        } else {
            try {
                batteryManager.resetToDefault(macAddress)
            } catch (_: Exception) {
                // Reset errors are ignored.
            }
            error(
                stringResId = R.string.ota_update_error_battery_not_updated,
                step = OtaUpdateStep.WaitOnUpdate
            )
        }
    }

    /**
     * All state changes go through here to the manager. Progress callbacks call it too.
     */
    fun emitState(state: OtaUpdateState) {
        otaUpdateManager.updateState(state)
    }

    /**
     * Builds the Error state from a ready-made message. Logging is wrapped in try so that a
     * logging failure still lets the state be emitted.
     */
    private fun error(
        errorMessage: String,
        step: OtaUpdateStep
    ) {
        try {
            batteryLogger.log { "error $this step=$step error=$errorMessage" }
        } catch (e: Exception) {
            batteryLogger.log { "error $this step=$step e=$e" }
        }
        emitState(OtaUpdateState.Error(errorMessage, step))
    }

    /**
     * Resource-id variant. The text is resolved once for the log and again for the emitted state.
     */
    private fun error(
        stringResId: Int,
        step: OtaUpdateStep
    ) {
        try {
            val errortext = applicationContext.getString(stringResId)
            batteryLogger.log { "error $this step=$step errortext=$errortext" }
        } catch (e: Exception) {
            batteryLogger.log { "error $this step=$step e=$e" }
        }
        emitState(OtaUpdateState.Error(getString(stringResId), step))
    }

    /**
     * Shows a low-priority notification with id 100 and puts the service in the foreground.
     */
    private fun startForeground() {
        try {
            val notification = NotificationCompat.Builder(this, "CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentText(getString(R.string.ota_notification_message))
                .build()

            // Android 14 and later need a foreground service type at this call; data sync is given
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                    /* id = */ 100,
                    /* notification = */ notification,
                    /* foregroundServiceType = */ ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            } else {
                startForeground(100, notification)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // ForegroundServiceStartNotAllowedException only exists from Android 12, hence the
            // version check before the type test.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                when (e) {
                    is ForegroundServiceStartNotAllowedException -> {
                        // App not in a valid state to start foreground service
                    }
                }
            }
        }
    }

    /**
     * Undoes onStartCommand and onCreate. It resumes data polling, removes the notification,
     * cancels the latest step's job and unregisters from the manager.
     */
    override fun onDestroy() {
        batteryLogger.log {"onDestroy $this"}
        isRunning = false

        batteryManager.startRequestingData()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        // Required because the scope has no Job of its own, so destroying the service does not
        // cancel launched coroutines.
        updatingJob?.cancel()

        otaUpdateManager.service = null

        stopSelf()

        super.onDestroy()
    }

    /**
     * Runs when the app's task is removed. Unlike onDestroy, it also disconnects every battery and
     * leaves data polling stopped. super is not called, and lint is suppressed for that.
     */
    @SuppressLint("MissingSuperCall")
    override fun onTaskRemoved(rootIntent: Intent?) {
        batteryLogger.log {"onTaskRemoved"}
        isRunning = false

        batteryManager.stopRequestingData()
        batteryManager.disconnectAllBatteries()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        updatingJob?.cancel()

        otaUpdateManager.service = null

        stopSelf()
    }

    /**
     * Stops the running step but keeps the service alive: the notification is removed and the
     * state goes back to Idle. Because the catch blocks rethrow cancellation first, no Error is
     * emitted after this Idle.
     */
    fun cancelUpdateProcess() {
        batteryLogger.log {"cancelUpdateProcess $this"}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        updatingJob?.cancel()

        emitState(OtaUpdateState.Idle)
    }

    /**
     * Every launched step runs on the IO dispatcher. No Job is part of this context, so each
     * launch creates an independent root job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO


}
