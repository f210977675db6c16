/*
 * Declares the firmware update operations: refreshing and reading cached firmware info,
 * downloading firmware bytes with progress, reading the last check time, and a flag for whether
 * the update popup was shown.
 */
package com.zenriren.data.repo.ota

import com.zenriren.data.repo.RepoResult
import com.zenriren.data.repo.model.firmware.FirmwareInfo
import kotlinx.coroutines.flow.Flow

interface OtaRepository {

    suspend fun checkFirmwareInfo(): RepoResult<Unit>

    suspend fun downloadFirmware(
        firmwarePath: String, progressCallback: (Int) -> Unit
    ): RepoResult<ByteArray>

    suspend fun getLatestFirmwareInfoCheckTime(): Long
    suspend fun getFirmwareInfo(): RepoResult<FirmwareInfo?>

    fun setUpdatePopupWasShown()

    fun getIsUpdatePopupWasShown(): Boolean

    /**
     * Emits the cached firmware info each time it changes, with null when none is stored.
     */
    val onFirmwareInfoChanged: Flow<FirmwareInfo?>
}
