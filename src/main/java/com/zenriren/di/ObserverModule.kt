/*
 * Hilt module that builds the app's single ScannerObserver by handing ScannerObserverImpl the
 * application context and eight collaborators. Each of those comes from a singleton-scoped
 * provider in RepoModule or ProviderModule. Because of that, the observer shares the same scan and
 * OTA repositories, battery manager, helpers and logger as every other consumer. Replacing any of
 * those bindings changes what the observer sees as well.
 */
package com.zenriren.di

import android.content.Context
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.data.repo.ota.OtaRepository
import com.zenriren.data.repo.scan.BLEScanRepository
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.presentation.helper.LocationHelper
import com.zenriren.presentation.helper.PermissionHelper
import com.zenriren.presentation.observer.ScannerObserver
import com.zenriren.presentation.observer.ScannerObserverImpl
import com.zenriren.presentation.provider.hardware.HardwareProvider
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ObserverModule {

    @Provides
    @Singleton
    fun provideScannerObserver(
            @ApplicationContext context: Context,
            scannerRepository: BLEScanRepository,
            batteryManager: BatteryManager,
            hardwareProvider: HardwareProvider,
            locationHelper: LocationHelper,
            bluetoothHelper: BluetoothHelper,
            permissionHelper: PermissionHelper,
            otaRepository: OtaRepository,
            batteryLogger: BatteryLogger
    ): ScannerObserver {
        // The context passed in is the application one, so this long-lived singleton keeps no
        // reference to a screen.
        return ScannerObserverImpl(
            context = context,
            scannerRepository = scannerRepository,
            batteryManager = batteryManager,
            hardwareProvider = hardwareProvider,
            locationHelper = locationHelper,
            bluetoothHelper = bluetoothHelper,
            permissionHelper = permissionHelper,
            otaRepository = otaRepository,
            batteryLogger = batteryLogger
        )
    }

}
