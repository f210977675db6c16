/*
 * Yields a BLEScanRepository by resolving a BLEScanDataSource from its provider and passing it to
 * RepoModule.INSTANCE.provideBLEScanRepository. Building the factory only stores the provider, and
 * the data source is fetched on each get() call.
 */
package com.zenriren.di;

import com.zenriren.data.ble.scan.BLEScanDataSource;
import com.zenriren.data.repo.scan.BLEScanRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepoModule_ProvideBLEScanRepositoryFactory implements Factory<BLEScanRepository> {
  private final Provider<BLEScanDataSource> bleScanDataSourceProvider;

  public RepoModule_ProvideBLEScanRepositoryFactory(
      Provider<BLEScanDataSource> bleScanDataSourceProvider) {
    this.bleScanDataSourceProvider = bleScanDataSourceProvider;
  }

  @Override
  public BLEScanRepository get() {
    // No result is kept here, so every call invokes the module method again.
    return provideBLEScanRepository(bleScanDataSourceProvider.get());
  }

  public static RepoModule_ProvideBLEScanRepositoryFactory create(
      Provider<BLEScanDataSource> bleScanDataSourceProvider) {
    return new RepoModule_ProvideBLEScanRepositoryFactory(bleScanDataSourceProvider);
  }

  public static BLEScanRepository provideBLEScanRepository(
      BLEScanDataSource bleScanDataSource) {
    // A null repository from the module method makes this call throw.
    return Preconditions.checkNotNullFromProvides(RepoModule.INSTANCE.provideBLEScanRepository(bleScanDataSource));
  }
}
