/*
 * Supplies a LocationHelper: each get asks contextProvider for a Context and hands it to
 * ProviderModule.provideLocationHelper, with no caching in between. The static
 * provideLocationHelper does the same for a caller that already has a Context.
 * checkNotNullFromProvides throws if the module returns null.
 */
package com.zenriren.di;

import android.content.Context;

import com.zenriren.presentation.helper.LocationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProviderModule_ProvideLocationHelperFactory implements Factory<LocationHelper> {
  private final Provider<Context> contextProvider;

  public ProviderModule_ProvideLocationHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationHelper get() {
    return provideLocationHelper(contextProvider.get());
  }

  public static ProviderModule_ProvideLocationHelperFactory create(
      Provider<Context> contextProvider) {
    return new ProviderModule_ProvideLocationHelperFactory(contextProvider);
  }

  public static LocationHelper provideLocationHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideLocationHelper(context));
  }
}
