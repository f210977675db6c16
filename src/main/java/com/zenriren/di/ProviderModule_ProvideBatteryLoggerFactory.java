/*
 * Supplies BatteryLogger objects from ProviderModule.INSTANCE, using a Context taken from the
 * stored provider on each get.
 */
package com.zenriren.di;

import android.content.Context;

import com.zenriren.battery.logging.BatteryLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProviderModule_ProvideBatteryLoggerFactory implements Factory<BatteryLogger> {
  // The only dependency, since the module method takes nothing but a Context.
  private final Provider<Context> contextProvider;

  public ProviderModule_ProvideBatteryLoggerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BatteryLogger get() {
    // No result is cached, so each get call reaches the module again.
    return provideBatteryLogger(contextProvider.get());
  }

  public static ProviderModule_ProvideBatteryLoggerFactory create(Provider<Context> contextProvider) {
    return new ProviderModule_ProvideBatteryLoggerFactory(contextProvider);
  }

  public static BatteryLogger provideBatteryLogger(Context context) {
    // Fails with a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideBatteryLogger(context));
  }
}
