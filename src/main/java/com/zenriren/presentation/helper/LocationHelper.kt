/*
 * Reports whether device location is turned on and supplies the intent that opens the system
 * location settings screen.
 */
package com.zenriren.presentation.helper

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat

class LocationHelper(private val context: Context) {

    public companion object {
        val enableLocationIntent: Intent
            get() = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    }

    fun isLocationEnabled(): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.run {
            LocationManagerCompat.isLocationEnabled(this)
        } ?: false
}
