/*
 * Turns a plain callback into a suspending CoroutineScope block that calls it when run.
 */
package com.zenriren.main.scope.main

import kotlinx.coroutines.CoroutineScope

internal val EnableBluetoothEffect: (() -> Unit) -> suspend CoroutineScope.() -> Unit = { enableBluetooth ->
    { enableBluetooth.invoke() }
}
