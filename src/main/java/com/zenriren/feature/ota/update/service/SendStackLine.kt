package com.zenriren.feature.ota.update.service

/**
 * Singleton that formats one stack line.
 */
internal object SendStackLine : (StackTraceElement) -> CharSequence {
    /**
     * Prefixes newline and space so each frame starts its own indented line.
     */
    override fun invoke(element: StackTraceElement): CharSequence =
        "\n $element"
}
