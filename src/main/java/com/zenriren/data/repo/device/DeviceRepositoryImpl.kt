/*
 * Implements DeviceRepository by forwarding each call to DeviceLocalSource and turning the outcome
 * into a RepoResult. Every member that returns RepoResult catches any Exception, prints its stack
 * trace and returns RepoResult.Error(-1), so callers get the same code whatever failed. Successes
 * wrap the source's value or Unit.
 */
package com.zenriren.data.repo.device

import com.zenriren.data.local.devices.DeviceLocalSource
import com.zenriren.data.repo.BaseRepository
import com.zenriren.data.repo.RepoResult

class DeviceRepositoryImpl(
    private val deviceLocalSource: DeviceLocalSource
) : BaseRepository(), DeviceRepository {
    override suspend fun getAutoConnectedDeviceAddresses(): RepoResult<List<String>> = try {
        RepoResult.Success(deviceLocalSource.getAutoConnectedDeviceAddresses())
    } catch (e: Exception) {
        e.printStackTrace()
        RepoResult.Error(-1)
    }

    override suspend fun addAutoConnectedDeviceAddress(macAddress: String): RepoResult<Unit> =
        try {
            deviceLocalSource.addAutoConnectedDeviceAddress(macAddress)
            // Success is returned only after the source call has returned without throwing.
            RepoResult.Success(Unit)
        } catch (e: Exception) {
            e.printStackTrace()
            RepoResult.Error(-1)
        }

    override suspend fun deleteAutoConnectedDeviceAddress(macAddress: String): RepoResult<Unit> =
        try {
            deviceLocalSource.deleteAutoConnectedDeviceAddress(macAddress)
            RepoResult.Success(Unit)
        } catch (e: Exception) {
            e.printStackTrace()
            RepoResult.Error(-1)
        }

    override suspend fun getNameByAddress(address: String): RepoResult<String?> =
        try {
            // A null name from the source becomes Success(null), so a missing name is not reported
            // as an error.
            RepoResult.Success(deviceLocalSource.getNameByAddress(address))
        } catch (e: Exception) {
            e.printStackTrace()
            RepoResult.Error(-1)
        }

    override suspend fun saveNameForAddress(address: String, name: String?): RepoResult<Unit> =
        try {
            deviceLocalSource.saveNameForAddress(address, name)
            RepoResult.Success(Unit)
        } catch (e: Exception) {
            e.printStackTrace()
            RepoResult.Error(-1)
        }

    /**
     * This call is neither suspending nor wrapped in try/catch, so any exception from the local
     * source reaches the caller directly instead of becoming RepoResult.Error.
     */
    override fun isUserReadTips(): Boolean = deviceLocalSource.isUserReadTips()
    override suspend fun setUserReadTips() {
        // The outcome is deliberately discarded; failures are only logged
        try {
            deviceLocalSource.setUserReadTips()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
