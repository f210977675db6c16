/*
 * Turns a Context into a DeviceLocalSource through DatasourceModule.INSTANCE, fetching the context
 * lazily inside get() and never holding on to the result it returns.
 */
package com.zenriren.main.di;

import android.content.Context;

import com.zenriren.data.local.devices.DeviceLocalSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatasourceModule_ProvideDeviceLocalSourceFactory implements Factory<DeviceLocalSource> {
  private final Provider<Context> contextProvider;

  public DatasourceModule_ProvideDeviceLocalSourceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceLocalSource get() {
    return provideDeviceLocalSource(contextProvider.get());
  }

  public static DatasourceModule_ProvideDeviceLocalSourceFactory create(
      Provider<Context> contextProvider) {
    return new DatasourceModule_ProvideDeviceLocalSourceFactory(contextProvider);
  }

  /**
   * A null from the module ends in NullPointerException here, so callers never receive a null
   * source.
   */
  public static DeviceLocalSource provideDeviceLocalSource(Context context) {
    return Preconditions.checkNotNullFromProvides(DatasourceModule.INSTANCE.provideDeviceLocalSource(context));
  }
}
