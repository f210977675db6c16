package com.zenriren.feature.menu

import com.zenriren.feature.battery_manager.BatteryData

// Maps a battery to its name, or to an empty string when there is none.
internal object BatteryNameTransform : Function1<BatteryData?, CharSequence> {
    /**
     * Returns CharSequence so this object can serve as a joinToString transform.
     */
    override operator fun invoke(data: BatteryData?): CharSequence = data?.batteryName ?: ""
}
