/*
 * Declares the device storage contract: the auto-connect address list with add and remove, an
 * optional saved name per address, and a read-tips flag; every member except isUserReadTips
 * suspends.
 */
package com.zenriren.data.repo.device

import com.zenriren.data.repo.RepoResult

interface DeviceRepository {
    suspend fun getAutoConnectedDeviceAddresses(): RepoResult<List<String>>
    suspend fun addAutoConnectedDeviceAddress(macAddress: String): RepoResult<Unit>
    suspend fun deleteAutoConnectedDeviceAddress(macAddress: String): RepoResult<Unit>
    suspend fun getNameByAddress(address: String): RepoResult<String?>
    suspend fun saveNameForAddress(address: String, name: String?): RepoResult<Unit>
    fun isUserReadTips(): Boolean
    suspend fun setUserReadTips()
}
