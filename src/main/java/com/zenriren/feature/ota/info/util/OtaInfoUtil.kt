/*
 * Extension helpers that open the phone dialer or a mail app for a given address, showing a toast
 * when nothing can handle the request. Each helper first asks the package manager to resolve an
 * intent and starts it only if an activity was found. The email path falls back to an ACTION_SEND
 * intent built by createIntent, whose selector limits the choice to mailto handlers.
 */
package com.zenriren.feature.ota.info.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.zenriren.R

object OtaInfoUtil {
    fun Context.makeCall(phoneNumber: String) {
        val callIntent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phoneNumber")
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which
        // startActivity needs for implicit intents.
        val canOpenIntent =
            packageManager.resolveActivity(callIntent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo != null
        if (canOpenIntent) {
            startActivity(callIntent)
        } else {
            Toast.makeText(
                this,
                getString(R.string.ota_can_t_open_phone_dial),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun Context.openEmailApp(emailAddress: String) {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$emailAddress")
        }
        val canOpenIntent =
            packageManager.resolveActivity(
                emailIntent,
                PackageManager.MATCH_ALL
            )?.activityInfo != null
        if (canOpenIntent) {
            startActivity(emailIntent)
        } else {
            val intent = createIntent(emailAddress)
            // With no mail app the fallback has no handler either, and a toast replaces the crash.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, getString(R.string.ota_can_t_open_email_app), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun createIntent(emailAddress: String): Intent {
        // EXTRA_EMAIL expects a string array of recipients.
        val email = arrayOf(emailAddress)
        val emailIntent = Intent(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_EMAIL, email)
        val selectorIntent = Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"))
        // The selector makes the system resolve against mailto handlers, while the send intent's
        // extras still carry the recipient.
        emailIntent.selector = selectorIntent
        return emailIntent
    }
}
