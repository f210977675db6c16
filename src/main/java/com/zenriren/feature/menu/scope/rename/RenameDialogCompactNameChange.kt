/*
 * Writes each new name into the given MutableState, replacing the old value;
 * RenameDialogCompactSave reads a state of this kind.
 */
package com.zenriren.feature.menu.scope.rename

import androidx.compose.runtime.MutableState

internal class RenameDialogCompactNameChange(
    private val currentName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newName: String) {
        currentName.value = newName
    }
}
