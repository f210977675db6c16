/*
 * Given a MainViewModel, returns a callback that calls closeDialogs on it each time.
 */
package com.zenriren.main.scope.main

private val CloseDialogsAlternateAction: (MainViewModel) -> () -> Unit = {
    { it.closeDialogs() }
}
