/*
 * Builds MainViewModel objects for the Dagger graph from nine providers, one for each constructor
 * argument. The constructor or create only stores the providers. get resolves each provider and
 * hands the results to newInstance, which calls the MainViewModel constructor. Nothing is cached,
 * so every get call produces a new view model.
 */
package com.zenriren.main.scope.main;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.data.local.devices.DeviceLocalSource;
import com.zenriren.data.repo.scan.BLEScanRepository;
import com.zenriren.feature.manager.BatteryManager;
import com.zenriren.presentation.helper.BluetoothHelper;
import com.zenriren.presentation.helper.LocationHelper;
import com.zenriren.presentation.helper.PermissionHelper;
import com.zenriren.presentation.provider.hardware.HardwareProvider;
import com.zenriren.presentation.provider.navigation.NavigationProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<HardwareProvider> hardwareProvider;

  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<BluetoothHelper> bluetoothHelperProvider;

  private final Provider<LocationHelper> locationHelperProvider;

  private final Provider<BLEScanRepository> scannerRepositoryProvider;

  private final Provider<DeviceLocalSource> deviceLocalSourceProvider;

  private final Provider<NavigationProvider> navigationProvider;

  private final Provider<BatteryManager> batteryManagerProvider;

  /**
   * Like the other providers, this is queried on every get, so each view model receives whatever
   * handle the provider returns at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * The providers are stored without being called, so no dependency is resolved until get runs.
   * The parameter order here must stay the same as in create and newInstance.
   */
  public MainViewModel_Factory(Provider<HardwareProvider> hardwareProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<LocationHelper> locationHelperProvider,
      Provider<BLEScanRepository> scannerRepositoryProvider,
      Provider<DeviceLocalSource> deviceLocalSourceProvider,
      Provider<NavigationProvider> navigationProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.hardwareProvider = hardwareProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.locationHelperProvider = locationHelperProvider;
    this.scannerRepositoryProvider = scannerRepositoryProvider;
    this.deviceLocalSourceProvider = deviceLocalSourceProvider;
    this.navigationProvider = navigationProvider;
    this.batteryManagerProvider = batteryManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MainViewModel get() {
    // Resolves the providers in parameter order and passes the values straight through. If any
    // provider throws, the exception surfaces before the MainViewModel constructor runs.
    return newInstance(hardwareProvider.get(), permissionHelperProvider.get(), bluetoothHelperProvider.get(), locationHelperProvider.get(), scannerRepositoryProvider.get(), deviceLocalSourceProvider.get(), navigationProvider.get(), batteryManagerProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same providers in the same order.
   */
  public static MainViewModel_Factory create(Provider<HardwareProvider> hardwareProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<LocationHelper> locationHelperProvider,
      Provider<BLEScanRepository> scannerRepositoryProvider,
      Provider<DeviceLocalSource> deviceLocalSourceProvider,
      Provider<NavigationProvider> navigationProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MainViewModel_Factory(hardwareProvider, permissionHelperProvider, bluetoothHelperProvider, locationHelperProvider, scannerRepositoryProvider, deviceLocalSourceProvider, navigationProvider, batteryManagerProvider, savedStateHandleProvider);
  }

  /**
   * Builds a view model from dependencies that are already resolved, so callers holding concrete
   * instances can bypass the providers. The arguments map one to one onto the MainViewModel
   * constructor.
   */
  public static MainViewModel newInstance(HardwareProvider hardwareProvider,
      PermissionHelper permissionHelper, BluetoothHelper bluetoothHelper,
      LocationHelper locationHelper, BLEScanRepository scannerRepository,
      DeviceLocalSource deviceLocalSource, NavigationProvider navigationProvider,
      BatteryManager batteryManager, SavedStateHandle savedStateHandle) {
    return new MainViewModel(hardwareProvider, permissionHelper, bluetoothHelper, locationHelper, scannerRepository, deviceLocalSource, navigationProvider, batteryManager, savedStateHandle);
  }
}
