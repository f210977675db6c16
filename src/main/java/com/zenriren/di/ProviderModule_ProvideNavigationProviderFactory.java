/*
 * Supplies NavigationProvider objects from ProviderModule.INSTANCE with no inputs, so one
 * stateless factory instance serves every caller of create.
 */
package com.zenriren.di;

import com.zenriren.presentation.provider.navigation.NavigationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProviderModule_ProvideNavigationProviderFactory implements Factory<NavigationProvider> {
  @Override
  public NavigationProvider get() {
    return provideNavigationProvider();
  }

  public static ProviderModule_ProvideNavigationProviderFactory create() {
    // Returns the shared factory from InstanceHolder, which the JVM initializes once, on first
    // access.
    return InstanceHolder.INSTANCE;
  }

  public static NavigationProvider provideNavigationProvider() {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideNavigationProvider());
  }

  private static final class InstanceHolder {
    private static final ProviderModule_ProvideNavigationProviderFactory INSTANCE = new ProviderModule_ProvideNavigationProviderFactory();
  }
}
