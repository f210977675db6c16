/*
 * Hilt module wrapping each data source in a singleton repository: device records over
 * DeviceLocalSource and BLE scanning over BLEScanDataSource, both received from DatasourceModule.
 */
package com.zenriren.main.di

import com.zenriren.data.ble.scan.BLEScanDataSource
import com.zenriren.data.local.devices.DeviceLocalSource
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.data.repo.device.DeviceRepositoryImpl
import com.zenriren.data.repo.scan.BLEScanRepository
import com.zenriren.data.repo.scan.BLEScanRepositoryImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object RepoModule {

    @Singleton
    @Provides
    fun provideDeviceRepository(deviceLocalSource: DeviceLocalSource): DeviceRepository {
        // The battery manager in ProviderModule receives this same instance.
        return DeviceRepositoryImpl(
            deviceLocalSource = deviceLocalSource
        )
    }

    @Singleton
    @Provides
    fun provideBLEScanRepository(bleScanDataSource: BLEScanDataSource): BLEScanRepository {
        // The scanner observer in ObserverModule receives this same instance.
        return BLEScanRepositoryImpl(
            bleScanDataSource = bleScanDataSource
        )
    }

}
