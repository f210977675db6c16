/*
 * Builds OtaInfoViewModel instances from four providers: OTA info state, navigation manager,
 * battery logger and saved state handle. The constructor and create store the providers
 * unresolved. Each get call resolves all four at that moment and passes them to newInstance, which
 * calls the OtaInfoViewModel constructor, so every call yields a separate view model.
 */
package com.zenriren.feature.ota.info;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.battery.logging.BatteryLogger;
import com.zenriren.feature.ota.info.state.OtaInfoStateProvider;
import com.zenriren.presentation.navigation.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtaInfoViewModel_Factory implements Factory<OtaInfoViewModel> {
  private final Provider<OtaInfoStateProvider> popupStateProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<BatteryLogger> batteryLoggerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public OtaInfoViewModel_Factory(Provider<OtaInfoStateProvider> popupStateProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<BatteryLogger> batteryLoggerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.popupStateProvider = popupStateProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.batteryLoggerProvider = batteryLoggerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public OtaInfoViewModel get() {
    // One value per provider, taken in constructor parameter order. A provider that throws stops
    // construction before the view model is made.
    return newInstance(popupStateProvider.get(), navigationManagerProvider.get(), batteryLoggerProvider.get(), savedStateHandleProvider.get());
  }

  public static OtaInfoViewModel_Factory create(Provider<OtaInfoStateProvider> popupStateProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<BatteryLogger> batteryLoggerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new OtaInfoViewModel_Factory(popupStateProvider, navigationManagerProvider, batteryLoggerProvider, savedStateHandleProvider);
  }

  /**
   * Lets a caller holding all four dependencies build the view model without providers. The
   * parameter order must match both the constructor and get.
   */
  public static OtaInfoViewModel newInstance(OtaInfoStateProvider popupStateProvider,
      NavigationManager navigationManager, BatteryLogger batteryLogger,
      SavedStateHandle savedStateHandle) {
    return new OtaInfoViewModel(popupStateProvider, navigationManager, batteryLogger, savedStateHandle);
  }
}
