/*
 * Creates OtaViewModel instances from five providers: the update manager, navigation, battery
 * manager, battery logger and saved state. create() wraps the providers in a factory. get() pulls
 * one value from each provider at the moment it is called and hands them to newInstance().
 * newInstance() is the only place here that calls the view model's constructor. Because the
 * factory stores only providers, building it fetches nothing.
 */
package com.zenriren.feature.ota.update;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.battery.logging.BatteryLogger;
import com.zenriren.feature.battery_manager.BatteryManager;
import com.zenriren.feature.ota.update.manager.OtaUpdateManager;
import com.zenriren.presentation.navigation.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtaViewModel_Factory implements Factory<OtaViewModel> {
  private final Provider<OtaUpdateManager> otaUpdateManagerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<BatteryManager> batteryManagerProvider;

  private final Provider<BatteryLogger> loggerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public OtaViewModel_Factory(Provider<OtaUpdateManager> otaUpdateManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<BatteryManager> batteryManagerProvider, Provider<BatteryLogger> loggerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.otaUpdateManagerProvider = otaUpdateManagerProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.batteryManagerProvider = batteryManagerProvider;
    this.loggerProvider = loggerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public OtaViewModel get() {
    // Each provider is asked once per call, in constructor order; if one throws, the providers
    // after it are not consulted and no view model is built.
    return newInstance(otaUpdateManagerProvider.get(), navigationManagerProvider.get(), batteryManagerProvider.get(), loggerProvider.get(), savedStateHandleProvider.get());
  }

  public static OtaViewModel_Factory create(
      Provider<OtaUpdateManager> otaUpdateManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<BatteryManager> batteryManagerProvider, Provider<BatteryLogger> loggerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new OtaViewModel_Factory(otaUpdateManagerProvider, navigationManagerProvider, batteryManagerProvider, loggerProvider, savedStateHandleProvider);
  }

  /**
   * Lets a caller that already holds all five dependencies build the view model directly, without
   * providers; the argument order must stay aligned with the OtaViewModel constructor.
   */
  public static OtaViewModel newInstance(OtaUpdateManager otaUpdateManager,
      NavigationManager navigationManager, BatteryManager batteryManager, BatteryLogger logger,
      SavedStateHandle savedStateHandle) {
    return new OtaViewModel(otaUpdateManager, navigationManager, batteryManager, logger, savedStateHandle);
  }
}
