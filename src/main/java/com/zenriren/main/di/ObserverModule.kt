/*
 * Hilt module building the scanner observer from the BLE scan repository, battery manager,
 * hardware provider and the location, Bluetooth and permission helpers, all of which other modules
 * here provide as singletons.
 */
package com.zenriren.main.di

import android.content.Context
import com.zenriren.data.repo.scan.BLEScanRepository
import com.zenriren.feature.manager.BatteryManager
import com.zenriren.main.observer.ScannerObserver
import com.zenriren.main.observer.ScannerObserverImpl
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.presentation.helper.LocationHelper
import com.zenriren.presentation.helper.PermissionHelper
import com.zenriren.presentation.provider.hardware.HardwareProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
object ObserverModule {

    /**
     * Singleton, so the instance ZenrirenApp adds to the process lifecycle is the same one
     * injected anywhere else.
     */
    @Singleton
    @Provides
    fun provideScannerObserver(
        @ApplicationContext context: Context,
        scannerRepository: BLEScanRepository,
        batteryManager: BatteryManager,
        hardwareProvider: HardwareProvider,
        locationHelper: LocationHelper,
        bluetoothHelper: BluetoothHelper,
        permissionHelper: PermissionHelper
    ): ScannerObserver {
        // The application context, not an activity, is handed in, so an observer tied to the whole
        // process keeps no screen alive; returning the interface type exposes only the
        // lifecycle-event contract to the graph.
        return ScannerObserverImpl(
            context = context,
            scannerRepository = scannerRepository,
            batteryManager = batteryManager,
            hardwareProvider = hardwareProvider,
            locationHelper = locationHelper,
            bluetoothHelper = bluetoothHelper,
            permissionHelper = permissionHelper
        )
    }
}
