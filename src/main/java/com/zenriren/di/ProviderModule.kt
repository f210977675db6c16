/*
 * Hilt module providing app-wide singletons for battery management, OTA info and updates,
 * navigation, hardware and the context-based helpers. BatteryManagerImpl is the hub: it gets a new
 * empty battery list, its own Mutex, the device and OTA repositories, the Bluetooth helper and the
 * logger. OtaInfoStateProvider here, and the ScannerObserver in ObserverModule, then take that
 * same manager instance. The helpers built from the application context are created once and
 * shared by every class that injects them.
 */
package com.zenriren.di

import android.content.Context
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.data.repo.ota.OtaRepository
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.battery_manager.BatteryManagerImpl
import com.zenriren.feature.ota.info.state.OtaInfoStateProvider
import com.zenriren.feature.ota.update.manager.OtaUpdateManager
import com.zenriren.feature.ota.update.manager.OtaUpdateManagerImpl
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.presentation.helper.LocationHelper
import com.zenriren.presentation.helper.PermissionHelper
import com.zenriren.presentation.navigation.NavigationManager
import com.zenriren.presentation.navigation.NavigationManagerImpl
import com.zenriren.presentation.provider.hardware.HardwareProvider
import com.zenriren.presentation.provider.hardware.HardwareProviderImpl
import com.zenriren.presentation.provider.navigation.NavigationProvider
import com.zenriren.presentation.provider.navigation.NavigationProviderImpl
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex

@Module
@InstallIn(SingletonComponent::class)
object ProviderModule {

    @Provides
    @Singleton
    fun provideBatteryManager(
            @ApplicationContext context: Context,
            deviceRepository: DeviceRepository,
            otaRepository: OtaRepository,
            bluetoothHelper: BluetoothHelper,
            batteryLogger: BatteryLogger
    ): BatteryManager {
        // Because this provider is a singleton, the empty list and the Mutex are made once, and no
        // other provider can reach them.
        return BatteryManagerImpl(
            applicationContext = context,
            batteries = mutableListOf(),
            deviceRepository = deviceRepository,
            otaRepository = otaRepository,
            bluetoothHelper = bluetoothHelper,
            queueAccessMutex = Mutex(),
            batteryLogger = batteryLogger
        )
    }

    @Provides
    @Singleton
    fun provideHardwareProvider(): HardwareProvider {
        return HardwareProviderImpl()
    }

    @Provides
    @Singleton
    fun provideUpdateFirmwarePopupStateProvider(
            batteryManager: BatteryManager,
            firmwareRepository: OtaRepository
    ): OtaInfoStateProvider {
        return OtaInfoStateProvider(
            firmwareRepository = firmwareRepository,
            batteryManager = batteryManager
        )
    }

    @Provides
    @Singleton
    fun provideNavigationProvider(): NavigationProvider {
        return NavigationProviderImpl()
    }

    /**
     * This helper and the three below are plain classes given the application context, so each
     * lives as long as the app process.
     */
    @Provides
    @Singleton
    fun provideLocationHelper(@ApplicationContext context: Context): LocationHelper {
        return LocationHelper(context = context)
    }

    @Provides
    @Singleton
    fun provideBluetoothHelper(@ApplicationContext context: Context): BluetoothHelper {
        return BluetoothHelper(context = context)
    }

    @Provides
    @Singleton
    fun provideBatteryLogger(@ApplicationContext context: Context): BatteryLogger {
        return BatteryLogger(context = context)
    }

    @Provides
    @Singleton
    fun providePermissionHelper(@ApplicationContext context: Context): PermissionHelper {
        return PermissionHelper(context = context)
    }

    @Provides
    @Singleton
    fun provideOtaUpdateCallback(@ApplicationContext context: Context): OtaUpdateManager {
        return OtaUpdateManagerImpl(context = context)
    }


    @Provides
    @Singleton
    fun provideNavigationManager(batteryLogger: BatteryLogger): NavigationManager {
        // The navigation manager shares the app's single BatteryLogger with the battery manager
        // and the scanner observer.
        return NavigationManagerImpl(batteryLogger = batteryLogger)
    }

}
