/*
 * Hilt module supplying singleton data sources: device storage backed by a private
 * shared-preferences file, and a BLE scan source backed by the system Bluetooth adapter.
 */
package com.zenriren.main.di

import android.bluetooth.BluetoothManager
import android.content.Context
import com.zenriren.data.ble.scan.BLEScanDataSource
import com.zenriren.data.ble.scan.BLEScanDataSourceImpl
import com.zenriren.data.local.devices.DeviceLocalSource
import com.zenriren.data.local.devices.DeviceLocalSourceImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
object DatasourceModule {

    /**
     * This name fixes the preferences file, so changing it opens an empty store and leaves
     * previously saved devices unread.
     */
    private const val APP_SHARED_PREF = "com.zenriren.main.shared_pref"

    @Singleton
    @Provides
    fun provideDeviceLocalSource(@ApplicationContext context: Context): DeviceLocalSource {
        return DeviceLocalSourceImpl(
            sharedPreferences = context.getSharedPreferences(APP_SHARED_PREF, Context.MODE_PRIVATE)
        )
    }

    @Singleton
    @Provides
    fun provideBLEScanDataSource(@ApplicationContext context: Context): BLEScanDataSource {
        return BLEScanDataSourceImpl(
            bluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        )
    }

}
