/*
 * Yields a SettingsRepository built only from a DeviceLocalSource. get() resolves the source and
 * passes it to RepoModule.INSTANCE.provideSettingsRepository, and a null return is rejected.
 */
package com.zenriren.di;

import com.zenriren.data.local.devices.DeviceLocalSource;
import com.zenriren.data.repo.settings.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepoModule_ProvideSettingsRepositoryFactory implements Factory<SettingsRepository> {
  private final Provider<DeviceLocalSource> localSourceProvider;

  public RepoModule_ProvideSettingsRepositoryFactory(
      Provider<DeviceLocalSource> localSourceProvider) {
    this.localSourceProvider = localSourceProvider;
  }

  @Override
  public SettingsRepository get() {
    // The local source is resolved again on every call, and no repository is cached.
    return provideSettingsRepository(localSourceProvider.get());
  }

  public static RepoModule_ProvideSettingsRepositoryFactory create(
      Provider<DeviceLocalSource> localSourceProvider) {
    return new RepoModule_ProvideSettingsRepositoryFactory(localSourceProvider);
  }

  public static SettingsRepository provideSettingsRepository(DeviceLocalSource localSource) {
    // This call fails fast if the module returns null.
    return Preconditions.checkNotNullFromProvides(RepoModule.INSTANCE.provideSettingsRepository(localSource));
  }
}
