/*
 * Both dialogs start closed; each open call writes an Open value into its matching Compose state,
 * which recomposes whatever reads it.
 */
package com.zenriren.presentation.provider.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.zenriren.feature.home.scope.status.StatusDialogState
import com.zenriren.feature.home.scope.tips.state.TipsDialogState

class NavigationProviderImpl : NavigationProvider {
    override val statusDialogState: MutableState<StatusDialogState> = mutableStateOf<StatusDialogState>(StatusDialogState.Close)
    override val tipsDialogState: MutableState<TipsDialogState> = mutableStateOf<TipsDialogState>(TipsDialogState.Close)

    override fun openStatusDialog(address: String) {
        // Opening the status dialog leaves the tips dialog untouched, so both can be Open at once.
        statusDialogState.value = StatusDialogState.Open(address)
    }

    override fun openTipsDialog() {
        tipsDialogState.value = TipsDialogState.Open
    }

    /**
     * Resets both states, so one call dismisses whichever dialog is showing.
     */
    override fun closeDialogs() {
        statusDialogState.value = StatusDialogState.Close
        tipsDialogState.value = TipsDialogState.Close
    }
}
