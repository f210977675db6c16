/*
 * Builds the OtaInfoStateProvider for the graph from a BatteryManager and an OtaRepository. get()
 * resolves both providers and passes them to
 * ProviderModule.INSTANCE.provideUpdateFirmwarePopupStateProvider, and the static provide method
 * rejects a null result. The constructor and create only store the two providers, so neither
 * dependency is resolved until get() runs.
 */
package com.zenriren.di;

import com.zenriren.data.repo.ota.OtaRepository;
import com.zenriren.feature.battery_manager.BatteryManager;
import com.zenriren.feature.ota.info.state.OtaInfoStateProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvideUpdateFirmwarePopupStateProviderFactory implements Factory<OtaInfoStateProvider> {
  private final Provider<BatteryManager> batteryManagerProvider;

  /**
   * Supplies the OtaRepository that the module method receives under the parameter name
   * firmwareRepository.
   */
  private final Provider<OtaRepository> firmwareRepositoryProvider;

  public ProviderModule_ProvideUpdateFirmwarePopupStateProviderFactory(
      Provider<BatteryManager> batteryManagerProvider,
      Provider<OtaRepository> firmwareRepositoryProvider) {
    this.batteryManagerProvider = batteryManagerProvider;
    this.firmwareRepositoryProvider = firmwareRepositoryProvider;
  }

  @Override
  public OtaInfoStateProvider get() {
    // Arguments follow the module method's parameter order, battery manager first and then
    // repository.
    return provideUpdateFirmwarePopupStateProvider(batteryManagerProvider.get(), firmwareRepositoryProvider.get());
  }

  public static ProviderModule_ProvideUpdateFirmwarePopupStateProviderFactory create(
      Provider<BatteryManager> batteryManagerProvider,
      Provider<OtaRepository> firmwareRepositoryProvider) {
    return new ProviderModule_ProvideUpdateFirmwarePopupStateProviderFactory(batteryManagerProvider, firmwareRepositoryProvider);
  }

  public static OtaInfoStateProvider provideUpdateFirmwarePopupStateProvider(
      BatteryManager batteryManager, OtaRepository firmwareRepository) {
    // If the module method returns null, the check throws here instead of injecting null.
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideUpdateFirmwarePopupStateProvider(batteryManager, firmwareRepository));
  }
}
