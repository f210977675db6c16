/*
 * Wraps the supplied callback so that calling the returned function calls it directly.
 */
package com.zenriren.main.scope.main

private val RequestBluetoothPermissionsAction: (() -> Unit) -> () -> Unit = {
    { it() }
}
