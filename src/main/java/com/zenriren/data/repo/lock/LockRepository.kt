/*
 * Declares the check for whether the lock reports active.
 */
package com.zenriren.data.repo.lock

import com.zenriren.data.repo.RepoResult

interface LockRepository {
    suspend fun isActive(): RepoResult<Boolean>
}
