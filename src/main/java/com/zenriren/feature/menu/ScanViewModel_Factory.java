/*
 * Builds ScanViewModel instances from five providers: OTA info state, battery manager, device
 * repository, settings repository and saved state handle. The constructor and create only keep the
 * providers. Each get call resolves all five at that moment and passes them to newInstance, which
 * calls the ScanViewModel constructor, so every call returns a new view model.
 */
package com.zenriren.feature.menu;

import androidx.lifecycle.SavedStateHandle;

import com.zenriren.data.repo.device.DeviceRepository;
import com.zenriren.data.repo.settings.SettingsRepository;
import com.zenriren.feature.battery_manager.BatteryManager;
import com.zenriren.feature.ota.info.state.OtaInfoStateProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanViewModel_Factory implements Factory<ScanViewModel> {
  private final Provider<OtaInfoStateProvider> popupStateProvider;

  private final Provider<BatteryManager> batteryManagerProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ScanViewModel_Factory(Provider<OtaInfoStateProvider> popupStateProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.popupStateProvider = popupStateProvider;
    this.batteryManagerProvider = batteryManagerProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ScanViewModel get() {
    // Providers are asked in constructor parameter order, one value each. If any of them throws,
    // construction stops before the ScanViewModel exists.
    return newInstance(popupStateProvider.get(), batteryManagerProvider.get(), deviceRepositoryProvider.get(), settingsRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Adds no caching, so repeated calls give distinct factories over the same providers.
   */
  public static ScanViewModel_Factory create(Provider<OtaInfoStateProvider> popupStateProvider,
      Provider<BatteryManager> batteryManagerProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ScanViewModel_Factory(popupStateProvider, batteryManagerProvider, deviceRepositoryProvider, settingsRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Direct construction for a caller that already holds all five dependencies. Its parameter order
   * must stay in step with the ScanViewModel constructor and with get.
   */
  public static ScanViewModel newInstance(OtaInfoStateProvider popupStateProvider,
      BatteryManager batteryManager, DeviceRepository deviceRepository,
      SettingsRepository settingsRepository, SavedStateHandle savedStateHandle) {
    return new ScanViewModel(popupStateProvider, batteryManager, deviceRepository, settingsRepository, savedStateHandle);
  }
}
