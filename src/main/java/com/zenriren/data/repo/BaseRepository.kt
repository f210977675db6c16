/*
 * Wraps a suspending call: its value becomes Success, and any Exception becomes Error with code
 * -1.
 */
package com.zenriren.data.repo

abstract class BaseRepository {

    protected suspend fun <T> launch(block: suspend () -> T): RepoResult<T> {
        return try {
            RepoResult.Success(block())
        } catch (e: Exception) {
            e.printStackTrace()
            RepoResult.Error(-1)
        }
    }
}
