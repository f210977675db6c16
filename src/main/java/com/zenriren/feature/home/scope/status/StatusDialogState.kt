/*
 * Tracks the status dialog as closed, or open with an address.
 */
package com.zenriren.feature.home.scope.status

sealed class StatusDialogState {
    object Close: StatusDialogState()
    data class Open(val address: String): StatusDialogState()
}
