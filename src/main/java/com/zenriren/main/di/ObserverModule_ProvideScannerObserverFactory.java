/*
 * Assembles the ScannerObserver from seven dependencies: a Context, the BLE scan repository, the
 * battery manager, the hardware provider, and the location, Bluetooth and permission helpers. Each
 * is held as a Provider and resolved only when get() runs, then passed to ObserverModule.INSTANCE,
 * whose result is null-checked before it is returned. Nothing is cached here, so every get()
 * yields whatever the module builds from that fresh set of arguments.
 */
package com.zenriren.main.di;

import android.content.Context;

import com.zenriren.data.repo.scan.BLEScanRepository;
import com.zenriren.feature.manager.BatteryManager;
import com.zenriren.main.observer.ScannerObserver;
import com.zenriren.presentation.helper.BluetoothHelper;
import com.zenriren.presentation.helper.LocationHelper;
import com.zenriren.presentation.helper.PermissionHelper;
import com.zenriren.presentation.provider.hardware.HardwareProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ObserverModule_ProvideScannerObserverFactory implements Factory<ScannerObserver> {
  private final Provider<Context> contextProvider;

  private final Provider<BLEScanRepository> scannerRepositoryProvider;

  private final Provider<BatteryManager> batteryManagerProvider;

  /**
   * Unlike the other fields, this one has no Provider suffix in its name; it holds a
   * Provider<HardwareProvider>, while the parameter of the same name in provideScannerObserver is
   * the resolved HardwareProvider itself.
   */
  private final Provider<HardwareProvider> hardwareProvider;

  private final Provider<LocationHelper> locationHelperProvider;

  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  public ObserverModule_ProvideScannerObserverFactory(Provider<Context> contextProvider,
      Provider<BLEScanRepository> scannerRepositoryProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<HardwareProvider> hardwareProvider, Provider<LocationHelper> locationHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<PermissionHelper> permissionHelperProvider) {
    this.contextProvider = contextProvider;
    this.scannerRepositoryProvider = scannerRepositoryProvider;
    this.batteryManagerProvider = batteryManagerProvider;
    this.hardwareProvider = hardwareProvider;
    this.locationHelperProvider = locationHelperProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.permissionHelperProvider = permissionHelperProvider;
  }

  @Override
  public ScannerObserver get() {
    // Java evaluates the arguments left to right, so the providers resolve in parameter order, and
    // if one throws, the ones after it are never asked.
    return provideScannerObserver(contextProvider.get(), scannerRepositoryProvider.get(), batteryManagerProvider.get(), hardwareProvider.get(), locationHelperProvider.get(), bluetoothHelperProvider.get(), permissionHelperProvider.get());
  }

  /**
   * create is a static alias for the constructor and takes the providers in the same order.
   */
  public static ObserverModule_ProvideScannerObserverFactory create(
      Provider<Context> contextProvider,
      Provider<BLEScanRepository> scannerRepositoryProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<HardwareProvider> hardwareProvider, Provider<LocationHelper> locationHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<PermissionHelper> permissionHelperProvider) {
    return new ObserverModule_ProvideScannerObserverFactory(contextProvider, scannerRepositoryProvider, batteryManagerProvider, hardwareProvider, locationHelperProvider, bluetoothHelperProvider, permissionHelperProvider);
  }

  /**
   * Static entry point for callers that already hold resolved dependencies; the argument order
   * matches ObserverModule.provideScannerObserver.
   */
  public static ScannerObserver provideScannerObserver(Context context,
      BLEScanRepository scannerRepository, BatteryManager batteryManager,
      HardwareProvider hardwareProvider, LocationHelper locationHelper,
      BluetoothHelper bluetoothHelper, PermissionHelper permissionHelper) {
    // A null from ObserverModule throws NullPointerException here instead of being injected into
    // ZenrirenApp.
    return Preconditions.checkNotNullFromProvides(ObserverModule.INSTANCE.provideScannerObserver(context, scannerRepository, batteryManager, hardwareProvider, locationHelper, bluetoothHelper, permissionHelper));
  }
}
