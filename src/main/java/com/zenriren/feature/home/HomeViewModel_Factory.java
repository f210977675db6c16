/*
 * Builds HomeViewModel instances for the dependency graph from four providers, one for each
 * constructor argument. The constructor and create only store the providers and resolve nothing.
 * Each get call asks every provider for a value at that moment and passes the four results to
 * newInstance, which calls the HomeViewModel constructor. Because of this, two get calls give two
 * separate view models.
 */
package com.zenriren.feature.home;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.data.repo.device.DeviceRepository;
import com.zenriren.feature.battery_manager.BatteryManager;
import com.zenriren.presentation.provider.navigation.NavigationProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<BatteryManager> batteryManagerProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<NavigationProvider> navigationProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public HomeViewModel_Factory(Provider<BatteryManager> batteryManagerProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<NavigationProvider> navigationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.batteryManagerProvider = batteryManagerProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.navigationProvider = navigationProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public HomeViewModel get() {
    // Values are fetched left to right in the constructor's parameter order. If any provider
    // throws, no HomeViewModel is made and later providers are not asked.
    return newInstance(batteryManagerProvider.get(), deviceRepositoryProvider.get(), navigationProvider.get(), savedStateHandleProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<BatteryManager> batteryManagerProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<NavigationProvider> navigationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new HomeViewModel_Factory(batteryManagerProvider, deviceRepositoryProvider, navigationProvider, savedStateHandleProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies construct the view model directly,
   * without any providers.
   */
  public static HomeViewModel newInstance(BatteryManager batteryManager,
      DeviceRepository deviceRepository, NavigationProvider navigationProvider,
      SavedStateHandle savedStateHandle) {
    return new HomeViewModel(batteryManager, deviceRepository, navigationProvider, savedStateHandle);
  }
}
