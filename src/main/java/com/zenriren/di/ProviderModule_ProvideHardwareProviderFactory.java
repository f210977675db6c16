/*
 * Supplies HardwareProvider objects from ProviderModule.INSTANCE, which takes no arguments, so the
 * factory holds no fields.
 */
package com.zenriren.di;

import com.zenriren.presentation.provider.hardware.HardwareProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProviderModule_ProvideHardwareProviderFactory implements Factory<HardwareProvider> {
  @Override
  public HardwareProvider get() {
    return provideHardwareProvider();
  }

  public static ProviderModule_ProvideHardwareProviderFactory create() {
    // Hands out the one factory kept in InstanceHolder, which is created lazily when that nested
    // class is first loaded.
    return InstanceHolder.INSTANCE;
  }

  public static HardwareProvider provideHardwareProvider() {
    // A null module result becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideHardwareProvider());
  }

  private static final class InstanceHolder {
    private static final ProviderModule_ProvideHardwareProviderFactory INSTANCE = new ProviderModule_ProvideHardwareProviderFactory();
  }
}
