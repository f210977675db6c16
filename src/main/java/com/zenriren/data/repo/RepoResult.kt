/*
 * Result of a repository call: Success with optional data, or Error with a code.
 */
package com.zenriren.data.repo

sealed class RepoResult<out T> {
    data class Success<out T>(val data: T? = null) : RepoResult<T>()
    data class Error<out T>(val errorCode: Int, val message: String? = null) : RepoResult<T>()
}
