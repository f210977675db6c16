/*
 * Suspend contract answering whether the remote lock state counts as active.
 */
package com.zenriren.data.network.source.lock

interface LockNetDataSource {
    suspend fun isActive(): Boolean
}
