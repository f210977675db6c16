/*
 * Turns a plain callback into a suspending CoroutineScope block; the callback itself is not
 * suspended.
 */
package com.zenriren.main.scope.main

import kotlinx.coroutines.CoroutineScope

private val RequestBluetoothPermissionsEffect: (() -> Unit) -> suspend CoroutineScope.() -> Unit = { requestBluetoothPermissions ->
    { requestBluetoothPermissions() }
}
