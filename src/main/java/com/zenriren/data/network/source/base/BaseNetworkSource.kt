/*
 * Base for network sources: performRequest runs a call inline, prints any Exception's stack trace,
 * then rethrows it unchanged.
 */
package com.zenriren.data.network.source.base

abstract class BaseNetworkSource {
    protected suspend inline fun <T> performRequest(request: () -> T): T {
        try {
            return request()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    protected suspend fun parseError(e: Exception) {
        return
    }
}
