/*
 * Supplies BatteryManager objects from ProviderModule.INSTANCE, which takes an Android Context,
 * the device and OTA repositories, the BluetoothHelper and the BatteryLogger. get resolves the
 * five providers in parameter order on each call. It passes the values through the static
 * provideBatteryManager, which turns a null module result into a NullPointerException. Only the
 * providers are stored.
 */
package com.zenriren.di;

import android.content.Context;

import com.zenriren.battery.logging.BatteryLogger;
import com.zenriren.data.repo.device.DeviceRepository;
import com.zenriren.data.repo.ota.OtaRepository;
import com.zenriren.feature.battery_manager.BatteryManager;
import com.zenriren.presentation.helper.BluetoothHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProviderModule_ProvideBatteryManagerFactory implements Factory<BatteryManager> {
  private final Provider<Context> contextProvider;

  // The device repository is needed here, while the ScannerObserver factory receives no
  // DeviceRepository of its own.
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<OtaRepository> otaRepositoryProvider;

  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  // The logger provider; the BatteryLogger factory in this package builds that type from a
  // Context.
  private final Provider<BatteryLogger> batteryLoggerProvider;

  public ProviderModule_ProvideBatteryManagerFactory(Provider<Context> contextProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<OtaRepository> otaRepositoryProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<BatteryLogger> batteryLoggerProvider) {
    this.contextProvider = contextProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.otaRepositoryProvider = otaRepositoryProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.batteryLoggerProvider = batteryLoggerProvider;
  }

  @Override
  public BatteryManager get() {
    // Providers are queried in the order context, device repository, OTA repository, Bluetooth
    // helper, logger, which matches the module method.
    return provideBatteryManager(contextProvider.get(), deviceRepositoryProvider.get(), otaRepositoryProvider.get(), bluetoothHelperProvider.get(), batteryLoggerProvider.get());
  }

  public static ProviderModule_ProvideBatteryManagerFactory create(
      Provider<Context> contextProvider, Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<OtaRepository> otaRepositoryProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<BatteryLogger> batteryLoggerProvider) {
    // Nothing is resolved when the factory is created; the first provider calls happen in get.
    return new ProviderModule_ProvideBatteryManagerFactory(contextProvider, deviceRepositoryProvider, otaRepositoryProvider, bluetoothHelperProvider, batteryLoggerProvider);
  }

  public static BatteryManager provideBatteryManager(Context context,
      DeviceRepository deviceRepository, OtaRepository otaRepository,
      BluetoothHelper bluetoothHelper, BatteryLogger batteryLogger) {
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideBatteryManager(context, deviceRepository, otaRepository, bluetoothHelper, batteryLogger));
  }
}
