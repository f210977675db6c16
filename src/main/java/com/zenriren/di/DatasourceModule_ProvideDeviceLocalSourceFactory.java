/*
 * Supplies DeviceLocalSource objects: get takes a Context from the stored provider and passes it
 * through the static provideDeviceLocalSource to DatasourceModule.INSTANCE.
 */
package com.zenriren.di;

import android.content.Context;

import com.zenriren.data.local.devices.DeviceLocalSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatasourceModule_ProvideDeviceLocalSourceFactory implements Factory<DeviceLocalSource> {
  private final Provider<Context> contextProvider;

  public DatasourceModule_ProvideDeviceLocalSourceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceLocalSource get() {
    // Each call reaches the module again, because this factory holds only the provider and never a
    // built source.
    return provideDeviceLocalSource(contextProvider.get());
  }

  public static DatasourceModule_ProvideDeviceLocalSourceFactory create(
      Provider<Context> contextProvider) {
    return new DatasourceModule_ProvideDeviceLocalSourceFactory(contextProvider);
  }

  public static DeviceLocalSource provideDeviceLocalSource(Context context) {
    // A null from the module method becomes a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(DatasourceModule.INSTANCE.provideDeviceLocalSource(context));
  }
}
