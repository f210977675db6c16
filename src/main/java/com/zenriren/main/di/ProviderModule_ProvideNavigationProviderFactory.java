/*
 * Returns a NavigationProvider made by ProviderModule.INSTANCE without arguments; the factory has
 * no fields, so the single instance from create() serves every caller.
 */
package com.zenriren.main.di;

import com.zenriren.presentation.provider.navigation.NavigationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProviderModule_ProvideNavigationProviderFactory implements Factory<NavigationProvider> {
  @Override
  public NavigationProvider get() {
    return provideNavigationProvider();
  }

  public static ProviderModule_ProvideNavigationProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * get() defers to this method, so a null from the module surfaces as NullPointerException on
   * either path.
   */
  public static NavigationProvider provideNavigationProvider() {
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideNavigationProvider());
  }

  private static final class InstanceHolder {
    private static final ProviderModule_ProvideNavigationProviderFactory INSTANCE = new ProviderModule_ProvideNavigationProviderFactory();
  }
}
