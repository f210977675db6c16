/*
 * Creates an OtaRepository by combining an OtaDataSource with a DeviceLocalSource. get() resolves
 * both providers and calls RepoModule.INSTANCE.provideOtaRepository, and the static path rejects a
 * null result. The same OtaRepository type is taken by the factory that builds
 * OtaInfoStateProvider.
 */
package com.zenriren.di;

import com.zenriren.data.local.devices.DeviceLocalSource;
import com.zenriren.data.network.source.ota.OtaDataSource;
import com.zenriren.data.repo.ota.OtaRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepoModule_ProvideOtaRepositoryFactory implements Factory<OtaRepository> {
  private final Provider<OtaDataSource> otaDataSourceProvider;

  private final Provider<DeviceLocalSource> localSourceProvider;

  public RepoModule_ProvideOtaRepositoryFactory(Provider<OtaDataSource> otaDataSourceProvider,
      Provider<DeviceLocalSource> localSourceProvider) {
    this.otaDataSourceProvider = otaDataSourceProvider;
    this.localSourceProvider = localSourceProvider;
  }

  @Override
  public OtaRepository get() {
    // The OTA source is resolved before the local source, following the module method's parameter
    // order.
    return provideOtaRepository(otaDataSourceProvider.get(), localSourceProvider.get());
  }

  public static RepoModule_ProvideOtaRepositoryFactory create(
      Provider<OtaDataSource> otaDataSourceProvider,
      Provider<DeviceLocalSource> localSourceProvider) {
    return new RepoModule_ProvideOtaRepositoryFactory(otaDataSourceProvider, localSourceProvider);
  }

  public static OtaRepository provideOtaRepository(OtaDataSource otaDataSource,
      DeviceLocalSource localSource) {
    // A null from the module method throws at this point.
    return Preconditions.checkNotNullFromProvides(RepoModule.INSTANCE.provideOtaRepository(otaDataSource, localSource));
  }
}
