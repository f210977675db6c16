/*
 * Injects OtaUpdateService's fields through Hilt when the service is created: onCreate calls
 * inject, and inject casts the service component to OtaUpdateService_GeneratedInjector and passes
 * the service in. The ServiceComponentManager is built lazily, at most once, under double-checked
 * locking on componentManagerLock.
 */
package com.zenriren.feature.ota.update.service;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base class that Hilt's Gradle plugin would generate for the @AndroidEntryPoint
 * OtaUpdateService: it builds the service component and injects OtaUpdateService's fields before
 * its onCreate runs.
 */
public abstract class Hilt_OtaUpdateService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Runs before super.onCreate, so the fields are already set when a subclass's onCreate returns
    // from its super call.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set first, so a repeated call does nothing.
      injected = true;
      ((OtaUpdateService_GeneratedInjector) this.generatedComponent()).injectOtaUpdateService(UnsafeCasts.<OtaUpdateService>unsafeCast(this));
    }
  }
}
