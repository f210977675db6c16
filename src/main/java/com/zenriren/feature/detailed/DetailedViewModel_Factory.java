/*
 * Constructs DetailedViewModel from a BatteryManager, a NavigationProvider and a SavedStateHandle.
 * get() resolves all three providers and calls newInstance, which invokes the constructor
 * directly. There is no Preconditions null check here, unlike the module-backed factories.
 * DetailedViewModel_HiltModules registers the view model under its class name so that it can be
 * looked up.
 */
package com.zenriren.feature.detailed;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.feature.battery_manager.BatteryManager;
import com.zenriren.presentation.provider.navigation.NavigationProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailedViewModel_Factory implements Factory<DetailedViewModel> {
  private final Provider<BatteryManager> batteryManagerProvider;

  private final Provider<NavigationProvider> navigationProvider;

  /**
   * Supplies the SavedStateHandle handed to the view model as its third constructor argument.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public DetailedViewModel_Factory(Provider<BatteryManager> batteryManagerProvider,
      Provider<NavigationProvider> navigationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.batteryManagerProvider = batteryManagerProvider;
    this.navigationProvider = navigationProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public DetailedViewModel get() {
    // Every call builds a new DetailedViewModel, with the providers read in constructor order.
    return newInstance(batteryManagerProvider.get(), navigationProvider.get(), savedStateHandleProvider.get());
  }

  public static DetailedViewModel_Factory create(Provider<BatteryManager> batteryManagerProvider,
      Provider<NavigationProvider> navigationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new DetailedViewModel_Factory(batteryManagerProvider, navigationProvider, savedStateHandleProvider);
  }

  public static DetailedViewModel newInstance(BatteryManager batteryManager,
      NavigationProvider navigationProvider, SavedStateHandle savedStateHandle) {
    // Direct constructor call, so any null argument reaches DetailedViewModel unchecked.
    return new DetailedViewModel(batteryManager, navigationProvider, savedStateHandle);
  }
}
