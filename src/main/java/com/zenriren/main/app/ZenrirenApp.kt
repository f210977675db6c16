/*
 * Hilt builds the dependency graph for this application; onCreate publishes the instance and
 * registers the injected scanner observer on the process lifecycle, and the companion helpers read
 * strings, locale and decimal separator through that instance.
 */
package com.zenriren.main.app

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenriren.main.observer.ScannerObserver
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale
import java.util.Locale.GERMAN
import java.util.Locale.GERMANY
import javax.inject.Inject

@HiltAndroidApp
class ZenrirenApp : Application() {

    @Inject
    lateinit var scannerObserver: ScannerObserver

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: ZenrirenApp
            private set

        fun getString(resId: Int): String = instance.getString(resId)

        fun getLocale() : Locale = if (SDK_INT >= N) {
            instance.resources.configuration.locales[0]
        } else {
            instance.resources.configuration.locale
        }

        fun getDecimalSeparator() : Char = when(getLocale()) {
            // Matches only these exact locales: de_DE and de give ',', while de_AT gives '.'.
            GERMANY, GERMAN -> ','
            else -> '.'
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The companion helpers read this lateinit field, so calling them before this line throws.
        instance = this

        ProcessLifecycleOwner.get().lifecycle.addObserver(scannerObserver)
    }
}
