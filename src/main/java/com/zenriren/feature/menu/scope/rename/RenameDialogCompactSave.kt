/*
 * Passes the address and edited name to onSave; a blank edit, such as "  ", sends originalName
 * instead.
 */
package com.zenriren.feature.menu.scope.rename

import androidx.compose.runtime.MutableState

internal class RenameDialogCompactSave(
    private val onSave: (String, String) -> Unit,
    private val address: String,
    private val currentName: MutableState<String>,
    private val originalName: String,
) : () -> Unit {
    override fun invoke() {
        val name = currentName.value
        onSave(address, name.ifBlank { originalName })
    }
}
