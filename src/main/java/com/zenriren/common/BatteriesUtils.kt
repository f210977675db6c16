/*
 * Keeps two fixed lists of known battery names and joins them into one mutable list, ZenriRen
 * names first. It also turns a usage time in hours into hours-and-minutes text, or null when the
 * time is null.
 */
package com.zenriren.common

import kotlin.math.round

object BatteriesUtils {
    val zenriRenBatteriesNames = listOf("uart", "libatt", "zenriren", "sv", "sv12", "sv12150", "transcribeglass")
    val bellyBatteriesNames = listOf("SX60", "SX100", "SX150", "SX-60U", "SX60U", "SX-100U", "SX100U", "SX-150U", "SX150U", "SX-100", "SX-100P", "SX-150", "SX-150P", "B12100BLH23087", "B12150BLH23086", "SX180", "SX-180", "SJ-480")
    val batteriesNames = mutableListOf<String>()

    /**
     * This runs after the property initializers, so both lists exist; ZenriRen names come first.
     */
    init {
        batteriesNames.addAll(zenriRenBatteriesNames)
        batteriesNames.addAll(bellyBatteriesNames)
    }

    fun getTimeDescription(usageTime: Double?): String? {
        val hours = usageTime ?: return null
        // Rounds to whole minutes before splitting, so 1.999 hours becomes 120 minutes and prints
        // 2h 0m, not 1h 60m.
        val total = round(hours * 60).toInt()
        return "%dh %dm".format(total / 60, (total % 60))
    }

}
