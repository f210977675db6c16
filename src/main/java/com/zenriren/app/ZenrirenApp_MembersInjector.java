/*
 * Fills the navigationManager and scannerObserver fields of an existing ZenrirenApp. injectMembers
 * takes one value from each stored provider and passes it to the matching static setter, starting
 * with the navigation manager.
 */
package com.zenriren.app;

import com.zenriren.presentation.navigation.NavigationManager;
import com.zenriren.presentation.observer.ScannerObserver;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields of ZenrirenApp after Android has constructed it, because the application
 * object cannot take dependencies through its constructor.
 */
public final class ZenrirenApp_MembersInjector implements MembersInjector<ZenrirenApp> {
  private final Provider<NavigationManager> navigationManagerProvider;

  /**
   * Supplies the ScannerObserver for injectScannerObserver; it is read once per injectMembers call
   * and never at construction.
   */
  private final Provider<ScannerObserver> scannerObserverProvider;

  public ZenrirenApp_MembersInjector(Provider<NavigationManager> navigationManagerProvider,
      Provider<ScannerObserver> scannerObserverProvider) {
    this.navigationManagerProvider = navigationManagerProvider;
    this.scannerObserverProvider = scannerObserverProvider;
  }

  public static MembersInjector<ZenrirenApp> create(
      Provider<NavigationManager> navigationManagerProvider,
      Provider<ScannerObserver> scannerObserverProvider) {
    return new ZenrirenApp_MembersInjector(navigationManagerProvider, scannerObserverProvider);
  }

  @Override
  public void injectMembers(ZenrirenApp instance) {
    // Both providers are read at injection time rather than when this injector is built, so a
    // binding that fails to build shows up here and not in create().
    injectNavigationManager(instance, navigationManagerProvider.get());
    injectScannerObserver(instance, scannerObserverProvider.get());
  }

  /**
   * Assigns the field directly, so navigationManager must stay non-private in ZenrirenApp.
   */
  public static void injectNavigationManager(ZenrirenApp instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectScannerObserver(ZenrirenApp instance,
      ScannerObserver scannerObserver) {
    // This is the same direct write as injectNavigationManager, so scannerObserver must likewise
    // stay non-private.
    instance.scannerObserver = scannerObserver;
  }
}
