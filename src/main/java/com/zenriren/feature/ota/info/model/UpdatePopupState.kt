/*
 * Two-valued flag for whether the update popup is shown.
 */
package com.zenriren.feature.ota.info.model

enum class UpdatePopupState {
    VISIBLE,
    INVISIBLE
}
