/*
 * Dialog state: either Close, or Open with an address, a name and an original name.
 */
package com.zenriren.feature.menu.scope.rename

sealed class RenameDialogState {
    data class Open(val address: String, val name: String, val originalName: String) : RenameDialogState()
    object Close : RenameDialogState()
}
