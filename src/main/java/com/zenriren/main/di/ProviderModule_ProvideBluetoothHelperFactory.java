/*
 * Creates a BluetoothHelper from a Context through ProviderModule.INSTANCE; this helper type is
 * also an input to the battery-manager and scanner-observer factories.
 */
package com.zenriren.main.di;

import android.content.Context;

import com.zenriren.presentation.helper.BluetoothHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvideBluetoothHelperFactory implements Factory<BluetoothHelper> {
  private final Provider<Context> contextProvider;

  public ProviderModule_ProvideBluetoothHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothHelper get() {
    return provideBluetoothHelper(contextProvider.get());
  }

  public static ProviderModule_ProvideBluetoothHelperFactory create(
      Provider<Context> contextProvider) {
    return new ProviderModule_ProvideBluetoothHelperFactory(contextProvider);
  }

  /**
   * Can be called directly with a Context, bypassing the provider; a null from the module triggers
   * NullPointerException.
   */
  public static BluetoothHelper provideBluetoothHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideBluetoothHelper(context));
  }
}
