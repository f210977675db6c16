/*
 * Yields a HardwareProvider from ProviderModule.INSTANCE with no inputs, so one field-less factory
 * instance is shared by every caller of create().
 */
package com.zenriren.main.di;

import com.zenriren.presentation.provider.hardware.HardwareProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProviderModule_ProvideHardwareProviderFactory implements Factory<HardwareProvider> {
  @Override
  public HardwareProvider get() {
    return provideHardwareProvider();
  }

  public static ProviderModule_ProvideHardwareProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HardwareProvider provideHardwareProvider() {
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideHardwareProvider());
  }

  /**
   * The holder class is initialized on the first use of create(), and the JVM makes that
   * initialization thread-safe, so only one factory is ever built.
   */
  private static final class InstanceHolder {
    private static final ProviderModule_ProvideHardwareProviderFactory INSTANCE = new ProviderModule_ProvideHardwareProviderFactory();
  }
}
