/*
 * Wraps the cancel callback as a function object that calls it unchanged.
 */
package com.zenriren.feature.menu.scope.rename

internal class RenameDialogExpandedCancel(
    private val onCancel: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCancel()
    }
}
