/*
 * Wraps a BLEScanDataSource into a BLEScanRepository through RepoModule.INSTANCE; its output type
 * is the repository that the scanner-observer factory takes as an input.
 */
package com.zenriren.main.di;

import com.zenriren.data.ble.scan.BLEScanDataSource;
import com.zenriren.data.repo.scan.BLEScanRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepoModule_ProvideBLEScanRepositoryFactory implements Factory<BLEScanRepository> {
  private final Provider<BLEScanDataSource> bleScanDataSourceProvider;

  public RepoModule_ProvideBLEScanRepositoryFactory(
      Provider<BLEScanDataSource> bleScanDataSourceProvider) {
    // The data source is stored as a provider, so it is resolved only when get() asks for it, once
    // per call.
    this.bleScanDataSourceProvider = bleScanDataSourceProvider;
  }

  @Override
  public BLEScanRepository get() {
    return provideBLEScanRepository(bleScanDataSourceProvider.get());
  }

  public static RepoModule_ProvideBLEScanRepositoryFactory create(
      Provider<BLEScanDataSource> bleScanDataSourceProvider) {
    return new RepoModule_ProvideBLEScanRepositoryFactory(bleScanDataSourceProvider);
  }

  /**
   * A null from the module raises NullPointerException here instead of reaching the repository's
   * users.
   */
  public static BLEScanRepository provideBLEScanRepository(BLEScanDataSource bleScanDataSource) {
    return Preconditions.checkNotNullFromProvides(RepoModule.INSTANCE.provideBLEScanRepository(bleScanDataSource));
  }
}
