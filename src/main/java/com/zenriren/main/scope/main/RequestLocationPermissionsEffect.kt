/*
 * Adapts a plain callback into a suspending block with a CoroutineScope receiver that invokes it
 * once per run.
 */
package com.zenriren.main.scope.main

import kotlinx.coroutines.CoroutineScope

private val RequestLocationPermissionsEffect: (() -> Unit) -> suspend CoroutineScope.() -> Unit = { requestLocationPermissions ->
    { requestLocationPermissions.invoke() }
}
