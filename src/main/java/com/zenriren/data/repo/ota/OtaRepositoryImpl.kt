/*
 * Keeps firmware metadata cached as JSON in the local source, and refetches the full info only
 * when the server's update time differs from the stored one. getFirmwareInfo and
 * onFirmwareInfoChanged both decode that JSON, treating missing or blank text as null. Downloads
 * and the popup flag pass straight through to the network and local sources. Caught failures are
 * printed and returned as RepoResult.Error(-1).
 */
package com.zenriren.data.repo.ota

import com.google.gson.Gson
import com.zenriren.data.local.devices.DeviceLocalSource
import com.zenriren.data.network.source.ota.OtaDataSource
import com.zenriren.data.repo.BaseRepository
import com.zenriren.data.repo.RepoResult
import com.zenriren.data.repo.mapper.firmware.FirmwareMapper.toModel
import com.zenriren.data.repo.model.firmware.FirmwareInfo
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class OtaRepositoryImpl(
    private val otaDataSource: OtaDataSource, private val localSource: DeviceLocalSource
) : BaseRepository(), OtaRepository {

    // Stored firmware info JSON; blank or missing maps to null
    override val onFirmwareInfoChanged: Flow<FirmwareInfo?> =
        localSource.onFirmwareInfoChanged.map {
            // Unlike getFirmwareInfo, a JSON parse failure here is not caught and reaches the
            // flow's collector.
            if (it.isNullOrBlank()) null else Gson().fromJson(it, FirmwareInfo::class.java)
        }

    override suspend fun checkFirmwareInfo(): RepoResult<Unit> = try {
        // A check that runs past 3000 ms throws a timeout exception, and the catch below turns it
        // into Error(-1).
        withTimeout(3000) {
            val serverTime = otaDataSource.getFirmwareUpdateTime()

            // The full info is fetched only when the server's time differs from the locally stored
            // update time.
            if (serverTime?.time != localSource.getFirmwareInfoUpdateTime()) {
                val firmware = otaDataSource.getFirmwaresInfo().toModel()
                // The info is saved before its update time, so if a step fails in between, the old
                // time stays and the next check fetches again.
                localSource.saveFirmwareInfo(Gson().toJson(firmware))
                localSource.saveFirmwareInfoUpdateTime(serverTime?.time ?: "")

                // The check time is saved in both branches, but only after the comparison
                // completes, so a timeout or error leaves it unchanged.
                localSource.saveLatestFirmwareInfoCheckTime(System.currentTimeMillis())
            } else {
                localSource.saveLatestFirmwareInfoCheckTime(System.currentTimeMillis())
            }
        }

        RepoResult.Success(Unit)
    } catch (e: Exception) {
        e.printStackTrace()
        RepoResult.Error(-1)
    }

    override suspend fun downloadFirmware(
        firmwarePath: String, progressCallback: (Int) -> Unit
    ): RepoResult<ByteArray> = try {
        // The progress callback goes straight to the data source, and this download has no
        // timeout, unlike the check.
        val data = otaDataSource.downloadFirmware(firmwarePath, progressCallback)
        RepoResult.Success(data)
    } catch (e: Exception) {
        e.printStackTrace()
        RepoResult.Error(-1)
    }

    override suspend fun getLatestFirmwareInfoCheckTime(): Long =
        localSource.getLatestFirmwareInfoCheckTime()

    override suspend fun getFirmwareInfo(): RepoResult<FirmwareInfo?> = try {
        // A null or blank stored string gives Success(null), while malformed JSON throws and
        // becomes Error(-1).
        val firmwareInfo = localSource.getFirmwareInfo()?.let {
            if (it.isNotBlank()) Gson().fromJson(it, FirmwareInfo::class.java) else null
        }
        RepoResult.Success(firmwareInfo)
    } catch (e: Exception) {
        e.printStackTrace()
        RepoResult.Error(-1)
    }

    override fun setUpdatePopupWasShown() {
        localSource.setUpdatePopupWasShown()
    }

    override fun getIsUpdatePopupWasShown(): Boolean = localSource.getIsUpdatePopupWasShown()
}
