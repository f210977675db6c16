/*
 * Supplies OtaUpdateManager objects through the module method provideOtaUpdateCallback, handing it
 * a Context read from the stored provider on each get.
 */
package com.zenriren.di;

import android.content.Context;

import com.zenriren.feature.ota.update.manager.OtaUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProviderModule_ProvideOtaUpdateCallbackFactory implements Factory<OtaUpdateManager> {
  private final Provider<Context> contextProvider;

  public ProviderModule_ProvideOtaUpdateCallbackFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OtaUpdateManager get() {
    // Every call reaches the module again with a freshly fetched Context.
    return provideOtaUpdateCallback(contextProvider.get());
  }

  public static ProviderModule_ProvideOtaUpdateCallbackFactory create(
      Provider<Context> contextProvider) {
    return new ProviderModule_ProvideOtaUpdateCallbackFactory(contextProvider);
  }

  public static OtaUpdateManager provideOtaUpdateCallback(Context context) {
    // A null from the module ends in a NullPointerException, so get never returns null.
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideOtaUpdateCallback(context));
  }
}
