/*
 * Keeps the running Application in a static field so that other code can reach strings, colors,
 * system services and shared state without a Context. The companion forwards root view and
 * permission state to private fields on that instance.
 */
package com.zenriren

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class ZenrirenApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: ZenrirenApp
            private set

        fun getString(resId: Int): String = instance.getString(resId)

        fun getColor(id: Int) = instance.resources.getColor(id, null)

        var rootView : View?
            get() = instance.rootView
            set(value) { instance.rootView = value }

        var permissionsGranted: Boolean
            get() = instance.permissionsGranted
            set(value) { instance.permissionsGranted = value }

        /**
         * Posting goes through the root view, so with none set, post returns null, and postDelayed
         * and removeCallbacks return false without running or removing anything.
         */
        fun post(action: () -> Unit) = rootView?.post(action)

        fun postDelayed(action: Runnable, delayMillis: Long) = rootView?.postDelayed(action, delayMillis) ?: false

        fun removeCallbacks(action: Runnable) = rootView?.removeCallbacks(action) ?: false

        fun getBluetoothManager(): BluetoothManager
            = instance.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        fun getInputMethodManager(): InputMethodManager
            = instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private var rootView: View? = null
    private var permissionsGranted: Boolean = false
}
