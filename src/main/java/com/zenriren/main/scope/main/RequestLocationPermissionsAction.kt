/*
 * Returns a no-argument function that forwards each call to the given callback.
 */
package com.zenriren.main.scope.main

private val RequestLocationPermissionsAction: (() -> Unit) -> () -> Unit = {
    { it() }
}
