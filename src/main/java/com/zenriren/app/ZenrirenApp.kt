/*
 * Starts the application: it keeps a static reference to itself, attaches the injected scanner
 * observer to the process lifecycle and, on Android O and later, creates a high-importance
 * notification channel. The companion helpers read that static reference, so they work only after
 * onCreate has run.
 */
package com.zenriren.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenriren.presentation.navigation.NavigationManager
import com.zenriren.presentation.observer.ScannerObserver
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale
import javax.inject.Inject

// Hilt application entry point: stores the global app instance, provides
// locale-aware string helpers, registers lifecycle observers, and sets
// up the notification channel.
@HiltAndroidApp
class ZenrirenApp   : Hilt_ZenrirenApp() {

    @Inject lateinit var navigationManager: NavigationManager
    @Inject lateinit var scannerObserver: ScannerObserver

    override fun onCreate() {
        super.onCreate()
        // This is set first, so the companion helpers become usable from here on; reading instance
        // before this throws UninitializedPropertyAccessException.
        instance = this

        // Register for application lifecycle events
        ProcessLifecycleOwner.get().lifecycle.addObserver(scannerObserver)

        // Notification channels exist only from API 26, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "CHANNEL_ID"
            val name = "CHANNEL_NAME"
            val description = ""
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)

            mChannel.description = description
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    companion object {
        lateinit var instance: ZenrirenApp
            private set

        val locale: Locale get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The first entry of the locale list is the primary user locale.
                instance.resources.configuration.locales[0]

            } else {
                @Suppress("DEPRECATION")
                instance.resources.configuration.locale
            }
        }

        val decimalSeparator: Char get() {
            // The when uses Locale equality, which compares country and variant too, so only de_DE
            // or plain de give ','; for example de_AT and fr_FR both give '.'.
            return when (locale) {
                Locale.GERMANY, Locale.GERMAN -> ','
                else                          -> '.'
            }
        }

        /**
         * Resolves through the application context, so it uses the app-wide configuration rather
         * than any activity's.
         */
        fun getString(resId: Int): String {
            return instance.getString(resId)
        }
    }
}
