/*
 * Builds BLEScanRepositoryImpl objects for Dagger: get pulls a BLEScanDataSource from the stored
 * provider and hands it to newInstance, which calls the constructor.
 */
package com.zenriren.data.repo.scan;

import com.zenriren.data.ble.scan.BLEScanDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BLEScanRepositoryImpl_Factory implements Factory<BLEScanRepositoryImpl> {
  private final Provider<BLEScanDataSource> bleScanDataSourceProvider;

  public BLEScanRepositoryImpl_Factory(Provider<BLEScanDataSource> bleScanDataSourceProvider) {
    this.bleScanDataSourceProvider = bleScanDataSourceProvider;
  }

  @Override
  public BLEScanRepositoryImpl get() {
    // Asks the provider on every call, so each result is a new repository, and any reuse depends
    // on how callers and the provider are scoped.
    return newInstance(bleScanDataSourceProvider.get());
  }

  public static BLEScanRepositoryImpl_Factory create(
      Provider<BLEScanDataSource> bleScanDataSourceProvider) {
    return new BLEScanRepositoryImpl_Factory(bleScanDataSourceProvider);
  }

  public static BLEScanRepositoryImpl newInstance(BLEScanDataSource bleScanDataSource) {
    return new BLEScanRepositoryImpl(bleScanDataSource);
  }
}
