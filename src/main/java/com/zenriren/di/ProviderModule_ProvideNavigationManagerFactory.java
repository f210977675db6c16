/*
 * Supplies NavigationManager objects that ProviderModule.INSTANCE builds from a BatteryLogger,
 * which get reads from the stored provider each time it runs.
 */
package com.zenriren.di;

import com.zenriren.battery.logging.BatteryLogger;
import com.zenriren.presentation.navigation.NavigationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProviderModule_ProvideNavigationManagerFactory implements Factory<NavigationManager> {
  // The only dependency; no Context is passed to the module here.
  private final Provider<BatteryLogger> batteryLoggerProvider;

  public ProviderModule_ProvideNavigationManagerFactory(
      Provider<BatteryLogger> batteryLoggerProvider) {
    this.batteryLoggerProvider = batteryLoggerProvider;
  }

  @Override
  public NavigationManager get() {
    // Nothing is cached: each get asks for a logger and calls the module again.
    return provideNavigationManager(batteryLoggerProvider.get());
  }

  public static ProviderModule_ProvideNavigationManagerFactory create(
      Provider<BatteryLogger> batteryLoggerProvider) {
    return new ProviderModule_ProvideNavigationManagerFactory(batteryLoggerProvider);
  }

  public static NavigationManager provideNavigationManager(BatteryLogger batteryLogger) {
    // A null from the module is rejected with a NullPointerException rather than returned.
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideNavigationManager(batteryLogger));
  }
}
