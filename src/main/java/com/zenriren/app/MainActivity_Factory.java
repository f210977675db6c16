/*
 * Builds MainActivity objects: get() makes a bare instance through newInstance() and then fills
 * its navigationManager, settingsRepository and batteryLogger fields through the static setters of
 * MainActivity_MembersInjector. The three providers are stored at construction and each is queried
 * once per get() call, so whether two calls share a dependency is up to the providers.
 */
package com.zenriren.app;

import com.zenriren.battery.logging.BatteryLogger;
import com.zenriren.data.repo.settings.SettingsRepository;
import com.zenriren.presentation.navigation.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivity_Factory implements Factory<MainActivity> {
  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<BatteryLogger> batteryLoggerProvider;

  public MainActivity_Factory(Provider<NavigationManager> navigationManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<BatteryLogger> batteryLoggerProvider) {
    this.navigationManagerProvider = navigationManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.batteryLoggerProvider = batteryLoggerProvider;
  }

  @Override
  public MainActivity get() {
    // newInstance() runs only the no-argument constructor, so the three fields stay unset until
    // the lines below assign them, and MainActivity's constructor cannot use them.
    MainActivity instance = newInstance();
    MainActivity_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    MainActivity_MembersInjector.injectSettingsRepository(instance, settingsRepositoryProvider.get());
    MainActivity_MembersInjector.injectBatteryLogger(instance, batteryLoggerProvider.get());
    return instance;
  }

  public static MainActivity_Factory create(
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<BatteryLogger> batteryLoggerProvider) {
    return new MainActivity_Factory(navigationManagerProvider, settingsRepositoryProvider, batteryLoggerProvider);
  }

  public static MainActivity newInstance() {
    return new MainActivity();
  }
}
