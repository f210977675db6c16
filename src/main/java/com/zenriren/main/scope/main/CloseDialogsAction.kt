/*
 * Takes a MainViewModel and returns a no-argument callback that calls its closeDialogs.
 */
package com.zenriren.main.scope.main

private val CloseDialogsAction: (MainViewModel) -> () -> Unit = {
    { it.closeDialogs() }
}
