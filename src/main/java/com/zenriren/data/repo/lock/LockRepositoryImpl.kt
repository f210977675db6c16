/*
 * Decides whether the lock is active from a locally stored flag and a run counter, and refreshes
 * both from LockNetDataSource when needed.
 */
package com.zenriren.data.repo.lock

import com.zenriren.data.local.devices.DeviceLocalSource
import com.zenriren.data.network.source.lock.LockNetDataSource
import com.zenriren.data.repo.BaseRepository
import com.zenriren.data.repo.RepoResult

class LockRepositoryImpl(
    private val lockNetDataSource: LockNetDataSource,
    private val localSource: DeviceLocalSource
) : BaseRepository(), LockRepository {
    override suspend fun isActive(): RepoResult<Boolean> {
        return try {
            val runCount = localSource.getRunCount()
            val isActive = localSource.isActive()

            // Ask the server only every TRIGGER_QUANTITY runs or when locally inactive
            val active = if (runCount < TRIGGER_QUANTITY && isActive) {
                localSource.incrementRunCount()
                localSource.isActive()
            } else {

                // With runCount 19 and the flag active, the call above raises the count to 20 and
                // answers locally, so the next call reaches here. If this call throws, the counter
                // is not reset and the flag is untouched, so the call after that asks the server
                // again.
                val isActiveServer = lockNetDataSource.isActive()

                localSource.resetRunCount()
                localSource.setActive(isActiveServer)
                localSource.isActive()
            }
            RepoResult.Success(active)
        } catch (e: Exception) {
            e.printStackTrace()
            RepoResult.Error(-1)
        }
    }

    companion object {
        private const val TRIGGER_QUANTITY = 20
    }
}
