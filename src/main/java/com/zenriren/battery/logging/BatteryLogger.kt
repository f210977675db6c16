/*
 * Collects timestamped debug lines in memory while logging is switched on, and writes them to one
 * text file when stopped. Callers set isLogging to true and then pass message lambdas to log. Each
 * entry is echoed to Logcat and appended to bellyBatteryLogs. stopLoggingAndSave switches logging
 * off, joins the buffer behind a version header, writes it to the app's external Documents folder
 * under a timestamped name, and empties the buffer.
 */
package com.zenriren.battery.logging

import android.content.Context
import android.os.Environment
import android.util.Log
import android.widget.Toast
import com.zenriren.BuildConfig
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BatteryLogger(private val context: Context) {

    // Belly log part
    var isLogging = false
    val bellyBatteryLogs: MutableList<String> = mutableListOf()
    private val logDateFormatter = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())

    /**
     * The lambda runs only while isLogging is true, so messages are never built otherwise. If the
     * lambda throws, the entry records the exception text instead, and a failing clock gives No
     * time.
     */
    fun log(block: () -> String) {
        if (isLogging) {
            val message = try {
                val text = block()
                val time = try {
                    convertMillisToTime(System.currentTimeMillis())
                } catch (timeException: Exception) {
                    "No time"
                }
                "$time - $text"
            } catch (exception: Exception) {
                val time = try {
                    convertMillisToTime(System.currentTimeMillis())
                } catch (timeException: Exception) {
                    "No time"
                }
                "$time - Fail to get log e$exception"
            }
            Log.d("BatteryLogger", message)
            bellyBatteryLogs.add(message)
        }
    }

    /**
     * Derives UTC time of day from epoch millis by whole division and modulo, so 3,723,000 ms
     * gives 01:02:03.
     */
    fun convertMillisToTime(millis: Long): String {
        val hours = millis / (1000 * 60 * 60) % 24
        val minutes = millis / (1000 * 60) % 60
        val seconds = millis / 1000 % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    suspend fun stopLoggingAndSave() {
        isLogging = false
        val stringBuilder = StringBuilder()
        stringBuilder.append("Init text ${BuildConfig.VERSION_CODE}")
        bellyBatteryLogs.forEach { log: String ->
            stringBuilder.append(log + "\n")
        }

        // The app's own Documents folder, which needs no storage permission.
        val documentsFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val filePath = "${documentsFolder?.absolutePath}/${BatteryLoggerUtil.LOG_FILE_PREFIX}${logDateFormatter.format(System.currentTimeMillis())}"
        try {
            OutputStreamWriter(FileOutputStream(filePath)).use { outputStreamWriter ->
                outputStreamWriter.write(stringBuilder.toString())
            }
        } catch (exception: Exception) {
            // A Toast must be shown on the main thread, and this suspend function may be running
            // on another one.
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "Fail to save logs. Permissions needed", Toast.LENGTH_LONG).show()
            }
            Log.e("Exception", "File write failed: $exception")
        }

        // The buffer is emptied even when the write failed, so those entries are not kept.
        bellyBatteryLogs.clear()
    }
}
