package com.zenriren.feature.ota.update.service

import com.zenriren.feature.ota.update.state.OtaUpdateStep

/**
 * Coroutine log – startUpdateProcess.
 *
 * @property service OTA service instance running the coroutine.
 * @property fromStep OTA step the update starts from.
 */
internal class StartUpdateCoroutine(
    private val service: OtaUpdateService,
    private val fromStep: OtaUpdateStep,
) : () -> String {
    /**
     * The service and the step both appear through their toString, read when invoked.
     */
    override fun invoke(): String =
        "startUpdateProcess coroutine $service fromStep=$fromStep"
}
