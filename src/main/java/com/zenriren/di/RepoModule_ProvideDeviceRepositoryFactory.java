/*
 * Produces a DeviceRepository from a DeviceLocalSource: get() resolves the local source and sends
 * it through RepoModule.INSTANCE.provideDeviceRepository. The static provideDeviceRepository also
 * accepts a source that has already been built, which bypasses the provider.
 */
package com.zenriren.di;

import com.zenriren.data.local.devices.DeviceLocalSource;
import com.zenriren.data.repo.device.DeviceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepoModule_ProvideDeviceRepositoryFactory implements Factory<DeviceRepository> {
  private final Provider<DeviceLocalSource> deviceLocalSourceProvider;

  public RepoModule_ProvideDeviceRepositoryFactory(
      Provider<DeviceLocalSource> deviceLocalSourceProvider) {
    this.deviceLocalSourceProvider = deviceLocalSourceProvider;
  }

  @Override
  public DeviceRepository get() {
    // Each call resolves the local source anew and builds a repository through the module.
    return provideDeviceRepository(deviceLocalSourceProvider.get());
  }

  public static RepoModule_ProvideDeviceRepositoryFactory create(
      Provider<DeviceLocalSource> deviceLocalSourceProvider) {
    return new RepoModule_ProvideDeviceRepositoryFactory(deviceLocalSourceProvider);
  }

  public static DeviceRepository provideDeviceRepository(DeviceLocalSource deviceLocalSource) {
    // The module's result is checked so that a null fails at once.
    return Preconditions.checkNotNullFromProvides(RepoModule.INSTANCE.provideDeviceRepository(deviceLocalSource));
  }
}
