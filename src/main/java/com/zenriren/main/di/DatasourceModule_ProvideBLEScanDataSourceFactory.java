/*
 * Builds a BLEScanDataSource from a Context by delegating to DatasourceModule.INSTANCE; get()
 * resolves the context anew on every call, and this factory keeps no built instance between calls.
 */
package com.zenriren.main.di;

import android.content.Context;

import com.zenriren.data.ble.scan.BLEScanDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatasourceModule_ProvideBLEScanDataSourceFactory implements Factory<BLEScanDataSource> {
  private final Provider<Context> contextProvider;

  public DatasourceModule_ProvideBLEScanDataSourceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BLEScanDataSource get() {
    return provideBLEScanDataSource(contextProvider.get());
  }

  public static DatasourceModule_ProvideBLEScanDataSourceFactory create(
      Provider<Context> contextProvider) {
    return new DatasourceModule_ProvideBLEScanDataSourceFactory(contextProvider);
  }

  /**
   * Throws NullPointerException instead of returning if the module yields null.
   */
  public static BLEScanDataSource provideBLEScanDataSource(Context context) {
    return Preconditions.checkNotNullFromProvides(DatasourceModule.INSTANCE.provideBLEScanDataSource(context));
  }
}
