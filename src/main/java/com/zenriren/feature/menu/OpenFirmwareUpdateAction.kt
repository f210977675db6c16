/*
 * Wraps the given callback; invoking this object delegates straight to it.
 */
package com.zenriren.feature.menu

internal class OpenFirmwareUpdateAction(
    private val onOpenFWUpdate: () -> Unit
) : Function0<Unit> by onOpenFWUpdate
