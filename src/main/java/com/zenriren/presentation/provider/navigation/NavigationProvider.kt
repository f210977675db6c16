/*
 * Holds Compose state for the status and tips dialogs, with calls to open either one or close
 * both.
 */
package com.zenriren.presentation.provider.navigation

import androidx.compose.runtime.MutableState

import com.zenriren.feature.home.scope.status.StatusDialogState
import com.zenriren.feature.home.scope.tips.state.TipsDialogState

interface NavigationProvider {
    val statusDialogState: MutableState<StatusDialogState>
    val tipsDialogState: MutableState<TipsDialogState>

    fun openStatusDialog(address: String)
    fun openTipsDialog()
    fun closeDialogs()
}
