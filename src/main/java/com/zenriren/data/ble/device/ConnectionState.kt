/*
 * Four connection phases; only Disconnected carries an optional status code, null by default.
 */
package com.zenriren.data.ble.device

sealed class ConnectionState {
    object Connected : ConnectionState()
    data class Disconnected(val statusCode: Int? = null) : ConnectionState()
    object Connecting : ConnectionState()
    object Disconnecting : ConnectionState()
}
