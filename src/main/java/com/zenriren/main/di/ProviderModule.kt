/*
 * Hilt module supplying app-wide singletons: the battery manager, hardware and navigation
 * providers, and location, Bluetooth and permission helpers built on the application context.
 * Because each is singleton-scoped, the BluetoothHelper handed to the battery manager here is the
 * same object the scanner observer receives.
 */
package com.zenriren.main.di

import android.content.Context
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.feature.manager.BatteryManager
import com.zenriren.feature.manager.BatteryManagerImpl
import com.zenriren.presentation.helper.BluetoothHelper
import com.zenriren.presentation.helper.LocationHelper
import com.zenriren.presentation.helper.PermissionHelper
import com.zenriren.presentation.provider.hardware.HardwareProvider
import com.zenriren.presentation.provider.hardware.HardwareProviderImpl
import com.zenriren.presentation.provider.navigation.NavigationProvider
import com.zenriren.presentation.provider.navigation.NavigationProviderImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex

@Module
object ProviderModule {

    @Singleton
    @Provides
    fun provideBatteryManager(
        @ApplicationContext context: Context,
        deviceRepository: DeviceRepository,
        bluetoothHelper: BluetoothHelper
    ): BatteryManager {
        // Starts with an empty packet-filter list and its own Mutex; since the manager is a
        // singleton, every caller of it shares this one lock.
        return BatteryManagerImpl(
            context = context,
            packetFilters = arrayListOf(),
            deviceRepository = deviceRepository,
            bluetoothHelper = bluetoothHelper,
            mutex = Mutex()
        )
    }

    @Singleton
    @Provides
    fun provideHardwareProvider(): HardwareProvider {
        return HardwareProviderImpl()
    }

    @Singleton
    @Provides
    fun provideNavigationProvider(): NavigationProvider {
        return NavigationProviderImpl()
    }

    @Singleton
    @Provides
    fun provideLocationHelper(@ApplicationContext context: Context): LocationHelper {
        // Helpers live as long as the process, so they take the application context rather than an
        // activity.
        return LocationHelper(context = context)
    }

    @Singleton
    @Provides
    fun provideBluetoothHelper(@ApplicationContext context: Context): BluetoothHelper {
        return BluetoothHelper(context = context)
    }

    @Singleton
    @Provides
    fun providePermissionHelper(@ApplicationContext context: Context): PermissionHelper {
        return PermissionHelper(context = context)
    }
}
