/*
 * Builds MainViewModel instances from ten providers, one for each constructor argument. These
 * cover hardware, permission, Bluetooth and location helpers, the scan repository, the local
 * device source, navigation, battery, the OTA info state and the saved state handle. The providers
 * are held unresolved until get, which pulls one value from each and hands all ten to newInstance,
 * which calls the MainViewModel constructor. Each get call therefore builds a fresh view model
 * from whatever the providers return at that moment.
 */
package com.zenriren.feature.main;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.data.local.devices.DeviceLocalSource;
import com.zenriren.data.repo.scan.BLEScanRepository;
import com.zenriren.feature.battery_manager.BatteryManager;
import com.zenriren.feature.ota.info.state.OtaInfoStateProvider;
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

  private final Provider<OtaInfoStateProvider> popupStateProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * The providers are stored exactly as given and nothing is resolved here. A dependency that
   * cannot be supplied only shows up once get runs.
   */
  public MainViewModel_Factory(Provider<HardwareProvider> hardwareProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<LocationHelper> locationHelperProvider,
      Provider<BLEScanRepository> scannerRepositoryProvider,
      Provider<DeviceLocalSource> deviceLocalSourceProvider,
      Provider<NavigationProvider> navigationProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<OtaInfoStateProvider> popupStateProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.hardwareProvider = hardwareProvider;
    this.permissionHelperProvider = permissionHelperProvider;
    this.bluetoothHelperProvider = bluetoothHelperProvider;
    this.locationHelperProvider = locationHelperProvider;
    this.scannerRepositoryProvider = scannerRepositoryProvider;
    this.deviceLocalSourceProvider = deviceLocalSourceProvider;
    this.navigationProvider = navigationProvider;
    this.batteryManagerProvider = batteryManagerProvider;
    this.popupStateProvider = popupStateProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Each provider is asked once per call, in constructor parameter order. All ten parameter types
   * differ, so a swapped argument would not compile. Adding a dependency still means changing the
   * field list, both constructors, create and newInstance together.
   */
  @Override
  public MainViewModel get() {
    return newInstance(hardwareProvider.get(), permissionHelperProvider.get(), bluetoothHelperProvider.get(), locationHelperProvider.get(), scannerRepositoryProvider.get(), deviceLocalSourceProvider.get(), navigationProvider.get(), batteryManagerProvider.get(), popupStateProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Equivalent to calling the constructor, with no caching, so each call returns a separate
   * factory that holds the same providers.
   */
  public static MainViewModel_Factory create(Provider<HardwareProvider> hardwareProvider,
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<BluetoothHelper> bluetoothHelperProvider,
      Provider<LocationHelper> locationHelperProvider,
      Provider<BLEScanRepository> scannerRepositoryProvider,
      Provider<DeviceLocalSource> deviceLocalSourceProvider,
      Provider<NavigationProvider> navigationProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<OtaInfoStateProvider> popupStateProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MainViewModel_Factory(hardwareProvider, permissionHelperProvider, bluetoothHelperProvider, locationHelperProvider, scannerRepositoryProvider, deviceLocalSourceProvider, navigationProvider, batteryManagerProvider, popupStateProvider, savedStateHandleProvider);
  }

  /**
   * Constructs the view model straight from ready dependencies and skips the providers. The
   * argument order here is the one get relies on when it forwards resolved values.
   */
  public static MainViewModel newInstance(HardwareProvider hardwareProvider,
      PermissionHelper permissionHelper, BluetoothHelper bluetoothHelper,
      LocationHelper locationHelper, BLEScanRepository scannerRepository,
      DeviceLocalSource deviceLocalSource, NavigationProvider navigationProvider,
      BatteryManager batteryManager, OtaInfoStateProvider popupStateProvider,
      SavedStateHandle savedStateHandle) {
    return new MainViewModel(hardwareProvider, permissionHelper, bluetoothHelper, locationHelper, scannerRepository, deviceLocalSource, navigationProvider, batteryManager, popupStateProvider, savedStateHandle);
  }
}
