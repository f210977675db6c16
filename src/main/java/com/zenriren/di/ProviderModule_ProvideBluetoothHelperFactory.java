/*
 * Supplies BluetoothHelper objects from ProviderModule.INSTANCE, passing it a Context read from
 * the stored provider.
 */
package com.zenriren.di;

import android.content.Context;

import com.zenriren.presentation.helper.BluetoothHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProviderModule_ProvideBluetoothHelperFactory implements Factory<BluetoothHelper> {
  private final Provider<Context> contextProvider;

  public ProviderModule_ProvideBluetoothHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothHelper get() {
    // Queries the context provider every time, so this factory never holds a Context or a helper
    // itself.
    return provideBluetoothHelper(contextProvider.get());
  }

  public static ProviderModule_ProvideBluetoothHelperFactory create(
      Provider<Context> contextProvider) {
    return new ProviderModule_ProvideBluetoothHelperFactory(contextProvider);
  }

  public static BluetoothHelper provideBluetoothHelper(Context context) {
    // checkNotNullFromProvides makes a null module result fail with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.provideBluetoothHelper(context));
  }
}
