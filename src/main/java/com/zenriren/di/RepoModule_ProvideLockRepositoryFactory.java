/*
 * Assembles a LockRepository from a LockNetDataSource and a DeviceLocalSource. get() resolves the
 * network source first and the local source second, then passes both to
 * RepoModule.INSTANCE.provideLockRepository, which must not return null. The device, OTA and
 * settings repository factories also take a DeviceLocalSource provider, so all four depend on
 * whatever binding supplies that type.
 */
package com.zenriren.di;

import com.zenriren.data.local.devices.DeviceLocalSource;
import com.zenriren.data.network.source.lock.LockNetDataSource;
import com.zenriren.data.repo.lock.LockRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepoModule_ProvideLockRepositoryFactory implements Factory<LockRepository> {
  private final Provider<LockNetDataSource> lockNetDataSourceProvider;

  /**
   * Provides the DeviceLocalSource that is passed as the second module argument.
   */
  private final Provider<DeviceLocalSource> localSourceProvider;

  public RepoModule_ProvideLockRepositoryFactory(
      Provider<LockNetDataSource> lockNetDataSourceProvider,
      Provider<DeviceLocalSource> localSourceProvider) {
    this.lockNetDataSourceProvider = lockNetDataSourceProvider;
    this.localSourceProvider = localSourceProvider;
  }

  @Override
  public LockRepository get() {
    // Argument order must match provideLockRepository's parameters, network source and then local
    // source.
    return provideLockRepository(lockNetDataSourceProvider.get(), localSourceProvider.get());
  }

  public static RepoModule_ProvideLockRepositoryFactory create(
      Provider<LockNetDataSource> lockNetDataSourceProvider,
      Provider<DeviceLocalSource> localSourceProvider) {
    return new RepoModule_ProvideLockRepositoryFactory(lockNetDataSourceProvider, localSourceProvider);
  }

  public static LockRepository provideLockRepository(LockNetDataSource lockNetDataSource,
      DeviceLocalSource localSource) {
    // Throws if the module method gives back null.
    return Preconditions.checkNotNullFromProvides(RepoModule.INSTANCE.provideLockRepository(lockNetDataSource, localSource));
  }
}
