/*
 * Hilt module in the singleton component that builds the two lowest-level sources from the
 * application context. It creates a DeviceLocalSource over a private SharedPreferences file and a
 * BLEScanDataSource over the system Bluetooth adapter. One instance of each then serves every
 * repository that asks for it.
 */
package com.zenriren.di

import android.bluetooth.BluetoothManager
import android.content.Context
import com.zenriren.data.ble.scan.BLEScanDataSource
import com.zenriren.data.ble.scan.BLEScanDataSourceImpl
import com.zenriren.data.local.devices.DeviceLocalSource
import com.zenriren.data.local.devices.DeviceLocalSourceImpl
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatasourceModule {
    /**
     * Name of the preferences file; changing it makes the app read a different, initially empty
     * file.
     */
    private const val APP_SHARED_PREF = "com.zenriren.main.shared_pref"

    @Provides
    @Singleton
    fun provideDeviceLocalSource(@ApplicationContext context: Context): DeviceLocalSource {
        val preferences = context.getSharedPreferences(
                APP_SHARED_PREF,
                Context.MODE_PRIVATE
        )
        return DeviceLocalSourceImpl(sharedPreferences = preferences)
    }

    @Provides
    @Singleton
    fun provideBLEScanDataSource(@ApplicationContext context: Context): BLEScanDataSource {
        // The adapter is read once, when the source is first injected, and kept for the source's
        // lifetime.
        val bluetoothAdapter =
                (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        return BLEScanDataSourceImpl(bluetoothAdapter = bluetoothAdapter)
    }

}
