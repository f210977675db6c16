/*
 * Hilt module binding each repository interface to its implementation as a singleton, fed by the
 * data sources from DatasourceModule and NetworkModule. The single DeviceLocalSource, and with it
 * the one preferences file, is shared by the device, OTA, settings and lock repositories. A write
 * made through one of these repositories is therefore visible to the others.
 */
package com.zenriren.di

import com.zenriren.data.ble.scan.BLEScanDataSource
import com.zenriren.data.local.devices.DeviceLocalSource
import com.zenriren.data.network.source.lock.LockNetDataSource
import com.zenriren.data.network.source.ota.OtaDataSource
import com.zenriren.data.repo.device.DeviceRepository
import com.zenriren.data.repo.device.DeviceRepositoryImpl
import com.zenriren.data.repo.lock.LockRepository
import com.zenriren.data.repo.lock.LockRepositoryImpl
import com.zenriren.data.repo.ota.OtaRepository
import com.zenriren.data.repo.ota.OtaRepositoryImpl
import com.zenriren.data.repo.scan.BLEScanRepository
import com.zenriren.data.repo.scan.BLEScanRepositoryImpl
import com.zenriren.data.repo.settings.SettingsRepository
import com.zenriren.data.repo.settings.SettingsRepositoryImpl
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RepoModule {
    @Provides
    @Singleton
    fun provideDeviceRepository(deviceLocalSource: DeviceLocalSource): DeviceRepository {
        return DeviceRepositoryImpl(deviceLocalSource)
    }

    @Provides
    @Singleton
    fun provideBLEScanRepository(bleScanDataSource: BLEScanDataSource): BLEScanRepository {
        // BLEScanRepositoryImpl also has an @Inject constructor, but Hilt uses this provider for
        // the BLEScanRepository interface.
        return BLEScanRepositoryImpl(bleScanDataSource = bleScanDataSource)
    }

    @Provides
    @Singleton
    fun provideOtaRepository(
            otaDataSource: OtaDataSource,
            localSource: DeviceLocalSource
    ): OtaRepository {
        // The arguments are positional, so their order must match OtaRepositoryImpl's constructor.
        return OtaRepositoryImpl(otaDataSource, localSource)
    }

    @Provides
    @Singleton
    fun provideSettingsRepository(localSource: DeviceLocalSource): SettingsRepository {
        // SettingsRepositoryImpl has no @Inject constructor, so Hilt relies on this method to
        // create it.
        return SettingsRepositoryImpl(localSource)
    }

    @Provides
    @Singleton
    fun provideLockRepository(
            lockNetDataSource: LockNetDataSource,
            localSource: DeviceLocalSource
    ): LockRepository {
        // Pairs the network lock source with the same local source the other repositories use.
        return LockRepositoryImpl(
            lockNetDataSource = lockNetDataSource,
            localSource = localSource
        )
    }

}
