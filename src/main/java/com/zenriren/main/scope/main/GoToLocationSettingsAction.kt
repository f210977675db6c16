/*
 * Returns a no-argument function that calls the given callback each time it is invoked.
 */
package com.zenriren.main.scope.main

private val GoToLocationSettingsAction: (() -> Unit) -> () -> Unit = {
    { it() }
}
