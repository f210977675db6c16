package com.zenriren.feature.ota.update.service

import com.zenriren.feature.ota.update.state.OtaUpdateState

/**
 * Progress callback – OTA SEND.
 *
 * @property service OTA service instance.
 */
internal class SendProgress(
    private val service: OtaUpdateService,
) : (Int) -> Unit {
    /**
     * Each call emits a new Updating state carrying the given progress unchanged.
     */
    override fun invoke(progress: Int) {
        service.emitState(
            OtaUpdateState.Updating(progress)
        )
    }
}
