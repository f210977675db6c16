/*
 * Builds a log line on invoke, reading delayedTimes.element then, so a shared counter shows its
 * latest value.
 */
package com.zenriren.feature.battery_manager

import kotlin.jvm.internal.Ref

internal class UpdateFirmwareDelayLog(
    private val macAddress: String,
    private val delayedTimes: Ref.IntRef
) : () -> String {
    override fun invoke(): String =
        "updateFirmware() macAddress$macAddress delayedTimes${delayedTimes.element}"
}
