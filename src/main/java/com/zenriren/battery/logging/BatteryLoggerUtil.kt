package com.zenriren.battery.logging

object BatteryLoggerUtil {

    /**
     * Prefix of saved log file names.
     */
    const val LOG_FILE_PREFIX = "Zenriren_"
}
