/*
 * Supplies BLEScanDataSource objects by passing a Context from its provider to
 * DatasourceModule.INSTANCE.provideBLEScanDataSource.
 */
package com.zenriren.di;

import android.content.Context;

import com.zenriren.data.ble.scan.BLEScanDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatasourceModule_ProvideBLEScanDataSourceFactory implements Factory<BLEScanDataSource> {
  private final Provider<Context> contextProvider;

  public DatasourceModule_ProvideBLEScanDataSourceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BLEScanDataSource get() {
    // Reads the Context provider again on each call and returns whatever the module builds, with
    // no caching here.
    return provideBLEScanDataSource(contextProvider.get());
  }

  public static DatasourceModule_ProvideBLEScanDataSourceFactory create(
      Provider<Context> contextProvider) {
    return new DatasourceModule_ProvideBLEScanDataSourceFactory(contextProvider);
  }

  public static BLEScanDataSource provideBLEScanDataSource(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never get null from this factory.
    return Preconditions.checkNotNullFromProvides(DatasourceModule.INSTANCE.provideBLEScanDataSource(context));
  }
}
