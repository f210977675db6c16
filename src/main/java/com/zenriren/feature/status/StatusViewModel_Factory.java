/*
 * Creates StatusViewModel instances from a BatteryManager provider and a SavedStateHandle
 * provider. On each call, get() resolves both providers, battery manager first, and passes the
 * values to newInstance(), which is the only caller of the constructor. create() builds the
 * factory without resolving anything.
 */
package com.zenriren.feature.status;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.feature.battery_manager.BatteryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatusViewModel_Factory implements Factory<StatusViewModel> {
  private final Provider<BatteryManager> batteryManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public StatusViewModel_Factory(Provider<BatteryManager> batteryManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.batteryManagerProvider = batteryManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public StatusViewModel get() {
    return newInstance(batteryManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static StatusViewModel_Factory create(
      Provider<BatteryManager> batteryManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new StatusViewModel_Factory(batteryManagerProvider, savedStateHandleProvider);
  }

  /**
   * Usable directly when both dependencies are already at hand; the argument order follows the
   * StatusViewModel constructor.
   */
  public static StatusViewModel newInstance(BatteryManager batteryManager,
      SavedStateHandle savedStateHandle) {
    return new StatusViewModel(batteryManager, savedStateHandle);
  }
}
