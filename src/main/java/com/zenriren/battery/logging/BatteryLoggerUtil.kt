package com.zenriren.battery.logging

object BatteryLoggerUtil {

    /**
     * Prefix of saved log file names. BatteryLogger writes the same text as a literal.
     */
    const val LOG_FILE_PREFIX = "Zenriren_"
}
