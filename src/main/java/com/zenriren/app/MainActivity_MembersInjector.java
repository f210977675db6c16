/*
 * Fills the navigationManager, settingsRepository and batteryLogger fields of an already built
 * MainActivity. injectMembers pulls one value from each stored provider and hands it to the
 * matching static setter. MainActivity_Factory calls the same setters in the same order, so both
 * paths assign the fields identically.
 */
package com.zenriren.app;

import com.zenriren.battery.logging.BatteryLogger;
import com.zenriren.data.repo.settings.SettingsRepository;
import com.zenriren.presentation.navigation.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<BatteryLogger> batteryLoggerProvider;

  public MainActivity_MembersInjector(Provider<NavigationManager> navigationManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<BatteryLogger> batteryLoggerProvider) {
    this.navigationManagerProvider = navigationManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.batteryLoggerProvider = batteryLoggerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<BatteryLogger> batteryLoggerProvider) {
    return new MainActivity_MembersInjector(navigationManagerProvider, settingsRepositoryProvider, batteryLoggerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each provider's get() runs on every injectMembers call, so injecting the same activity twice
    // overwrites all three fields with whatever the providers return at that time.
    injectNavigationManager(instance, navigationManagerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectBatteryLogger(instance, batteryLoggerProvider.get());
  }

  public static void injectNavigationManager(MainActivity instance,
      NavigationManager navigationManager) {
    // Writes the field directly rather than through a setter, so the field must stay visible from
    // this package and cannot be private.
    instance.navigationManager = navigationManager;
  }

  public static void injectSettingsRepository(MainActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectBatteryLogger(MainActivity instance, BatteryLogger batteryLogger) {
    instance.batteryLogger = batteryLogger;
  }
}
