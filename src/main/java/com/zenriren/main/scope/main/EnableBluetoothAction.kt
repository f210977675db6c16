/*
 * Wraps the given callback in a new no-argument function that just forwards to it.
 */
package com.zenriren.main.scope.main

private val EnableBluetoothAction: (() -> Unit) -> () -> Unit = {
    { it() }
}
