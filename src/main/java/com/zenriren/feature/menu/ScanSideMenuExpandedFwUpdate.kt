/*
 * Wraps a no-argument callback and forwards each call to it unchanged.
 */
package com.zenriren.feature.menu

internal class ScanSideMenuExpandedFwUpdate(
    private val onOpenFWUpdate: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpenFWUpdate.invoke()
    }
}
