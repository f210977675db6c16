/*
 * Checks whether the app holds the Bluetooth and location runtime permissions, picking the
 * Bluetooth set by Android version. Every public check funnels into one helper that requires each
 * permission in a list to be granted. The combined check needs both groups.
 */
package com.zenriren.presentation.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

data class PermissionHelper(private val context: Context) {
    companion object {
        private val bluetoothPermissionsAPI31AndAbove: List<String> = listOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
        )
        private val bluetoothPermissionsAPI30AndBelow: List<String> = listOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
        )
        /**
         * Both fine and coarse location must be granted for the location check to pass.
         */
        val locationPermissions: List<String> = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )

        /**
         * Evaluated on each read. API 31 (S) and newer use the scan and connect permissions, and
         * older versions use the legacy Bluetooth and admin pair.
         */
        val bluetoothPermissions: List<String>
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PermissionHelper.bluetoothPermissionsAPI31AndAbove
            else
                PermissionHelper.bluetoothPermissionsAPI30AndBelow
    }

    fun isBluetoothPermissionsProvided(): Boolean =
        isAllPermissionsGranted(bluetoothPermissions)

    fun isLocationPermissionsProvided(): Boolean =
        isAllPermissionsGranted(locationPermissions)

    /**
     * Short-circuits, so location is not checked once Bluetooth fails.
     */
    fun isPermissionsProvided(): Boolean =
        isBluetoothPermissionsProvided() && isLocationPermissionsProvided()

    private fun isAllPermissionsGranted(permissions: List<String>): Boolean =
        isPermissionsGranted(permissions)

    private fun isPermissionsGranted(permissions: List<String>): Boolean =
        permissions.all {
            ContextCompat.checkSelfPermission(
                context,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
}
