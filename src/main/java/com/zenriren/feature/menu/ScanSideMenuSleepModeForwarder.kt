/*
 * Passes each sleep-mode result unchanged to the given toast callback through interface
 * delegation.
 */
package com.zenriren.feature.menu

import com.zenriren.feature.menu.model.EnterSleepModeResult

internal class ScanSideMenuSleepModeForwarder(
    private val sleepModeToast: (EnterSleepModeResult) -> Unit
) : Function1<EnterSleepModeResult, Unit> by sleepModeToast
