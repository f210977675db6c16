/*
 * Tracks the tips dialog as either closed or open, without data.
 */
package com.zenriren.feature.home.scope.tips.state

sealed class TipsDialogState {
    object Close: TipsDialogState()
    object Open: TipsDialogState()
}
