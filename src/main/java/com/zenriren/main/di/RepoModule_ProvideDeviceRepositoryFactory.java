/*
 * Supplies DeviceRepository instances to the Dagger graph by taking a DeviceLocalSource from its
 * provider and passing it to RepoModule.INSTANCE.provideDeviceRepository.
 */
package com.zenriren.main.di;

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
    // The local source is requested from its provider on every call, so whether sources or
    // repositories are reused depends on that provider and any scoping around this factory.
    return provideDeviceRepository(deviceLocalSourceProvider.get());
  }

  public static RepoModule_ProvideDeviceRepositoryFactory create(
      Provider<DeviceLocalSource> deviceLocalSourceProvider) {
    return new RepoModule_ProvideDeviceRepositoryFactory(deviceLocalSourceProvider);
  }

  public static DeviceRepository provideDeviceRepository(DeviceLocalSource deviceLocalSource) {
    // checkNotNullFromProvides turns a null return from the module method into an exception here,
    // so null never enters the graph.
    return Preconditions.checkNotNullFromProvides(RepoModule.INSTANCE.provideDeviceRepository(deviceLocalSource));
  }
}
