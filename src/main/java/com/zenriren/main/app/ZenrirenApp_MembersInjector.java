/*
 * Fills in ZenrirenApp's scannerObserver: injectMembers pulls one observer from the stored
 * provider on each call and passes it to the static setter, which can also be called directly with
 * an observer that is already built.
 */
package com.zenriren.main.app;

import com.zenriren.main.observer.ScannerObserver;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the field directly, so ZenrirenApp.scannerObserver must stay non-private and non-final
 * or this will not compile.
 */
public final class ZenrirenApp_MembersInjector implements MembersInjector<ZenrirenApp> {
  private final Provider<ScannerObserver> scannerObserverProvider;

  public ZenrirenApp_MembersInjector(Provider<ScannerObserver> scannerObserverProvider) {
    this.scannerObserverProvider = scannerObserverProvider;
  }

  public static MembersInjector<ZenrirenApp> create(
      Provider<ScannerObserver> scannerObserverProvider) {
    return new ZenrirenApp_MembersInjector(scannerObserverProvider);
  }

  @Override
  public void injectMembers(ZenrirenApp instance) {
    // A second injectMembers call on the same app fetches a new observer and overwrites the field.
    injectScannerObserver(instance, scannerObserverProvider.get());
  }

  public static void injectScannerObserver(ZenrirenApp instance,
      ScannerObserver scannerObserver) {
    instance.scannerObserver = scannerObserver;
  }
}
