/*
 * Builds the ScannerObserver through ObserverModule.INSTANCE, which takes nine dependencies: an
 * Android Context, the BLE scan and OTA repositories, the BatteryManager, the hardware provider,
 * the location, Bluetooth and permission helpers, and the BatteryLogger. Each dependency arrives
 * as its own provider, and get resolves all nine in parameter order every time it is called. It
 * then routes them through the static provideScannerObserver, which rejects a null result. The
 * factory keeps nothing but these providers.
 */
package com.zenriren.di;

import android.content.Context;

import com.zenriren.battery.logging.BatteryLogger;
import com.zenriren.data.repo.ota.OtaRepository;
import com.zenriren.data.repo.scan.BLEScanRepository;
import com.zenriren.feature.battery_manager.BatteryManager;
import com.zenriren.presentation.helper.BluetoothHelper;
import com.zenriren.presentation.helper.LocationHelper;
import com.zenriren.presentation.helper.PermissionHelper;
import com.zenriren.presentation.observer.ScannerObserver;
import com.zenriren.presentation.provider.hardware.HardwareProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObserverModule_ProvideScannerObserverFactory implements Factory<ScannerObserver> {
  private final Provider<Context> contextProvider;

  // Named scannerRepositoryProvider but typed BLEScanRepository, this field feeds the
  // scannerRepository parameter.
  private final Provider<BLEScanRepository> scannerRepositoryProvider;

  // The BatteryManager factory in this package depends on OtaRepository, BluetoothHelper and
  // BatteryLogger, and this factory also receives all three directly.
  private final Provider<BatteryManager> batteryManagerProvider;

  // Supplies the HardwareProvider, whose factory in this package needs no inputs.
  private final Provider<HardwareProvider> hardwareProviderProvider;

  private final Provider<LocationHelper> locationHelperProvider;

  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<OtaRepository> otaRepositoryProvider;

  private final Provider<BatteryLogger> batteryLoggerProvider;

  // Only stores the nine providers. No provider is called here, so building this factory creates
  // no dependency objects.
  public ObserverModule_ProvideScannerObserverFactory(Provider<Context> contextProvider,
      Provider<BLEScanRepository> scannerRepositoryProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<HardwareProvider> hardwareProviderProvider,
      Provider<LocationHelper> locationHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<OtaRepository> otaRepositoryProvider,
      Provider<BatteryLogger> batteryLoggerProvider) {
    this.contextProvider = contextProvider;
    this.scannerRepositoryProvider = scannerRepositoryProvider;
    this.batteryManagerProvider = batteryManagerProvider;
    this.hardwareProviderProvider = hardwareProviderProvider;
    this.locationHelperProvider = locationHelperProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.otaRepositoryProvider = otaRepositoryProvider;
    this.batteryLoggerProvider = batteryLoggerProvider;
  }

  @Override
  public ScannerObserver get() {
    // All nine provider calls happen on every get, so unscoped dependencies are built again each
    // time a ScannerObserver is requested.
    return provideScannerObserver(contextProvider.get(), scannerRepositoryProvider.get(), batteryManagerProvider.get(), hardwareProviderProvider.get(), locationHelperProvider.get(), bluetoothHelperProvider.get(), permissionHelperProvider.get(), otaRepositoryProvider.get(), batteryLoggerProvider.get());
  }

  public static ObserverModule_ProvideScannerObserverFactory create(Provider<Context> contextProvider,
      Provider<BLEScanRepository> scannerRepositoryProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<HardwareProvider> hardwareProviderProvider,
      Provider<LocationHelper> locationHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<OtaRepository> otaRepositoryProvider, Provider<BatteryLogger> batteryLoggerProvider) {
    // The static entry point, which mirrors the constructor argument for argument.
    return new ObserverModule_ProvideScannerObserverFactory(contextProvider, scannerRepositoryProvider, batteryManagerProvider, hardwareProviderProvider, locationHelperProvider, bluetoothHelperProvider, permissionHelperProvider, otaRepositoryProvider, batteryLoggerProvider);
  }

  public static ScannerObserver provideScannerObserver(Context context,
      BLEScanRepository scannerRepository, BatteryManager batteryManager,
      HardwareProvider hardwareProvider, LocationHelper locationHelper,
      BluetoothHelper bluetoothHelper, PermissionHelper permissionHelper,
      OtaRepository otaRepository, BatteryLogger batteryLogger) {
    // All nine parameter types differ, so swapping two arguments here fails to compile. A null
    // from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ObserverModule.INSTANCE.provideScannerObserver(context, scannerRepository, batteryManager, hardwareProvider, locationHelper, bluetoothHelper, permissionHelper, otaRepository, batteryLogger));
  }
}
