/*
 * Turns a Context into a PermissionHelper through ProviderModule.INSTANCE, fetching the context
 * only when get() is called and never caching the helper it returns.
 */
package com.zenriren.main.di;

import android.content.Context;

import com.zenriren.presentation.helper.PermissionHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvidePermissionHelperFactory implements Factory<PermissionHelper> {
  private final Provider<Context> contextProvider;

  public ProviderModule_ProvidePermissionHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionHelper get() {
    return providePermissionHelper(contextProvider.get());
  }

  public static ProviderModule_ProvidePermissionHelperFactory create(
      Provider<Context> contextProvider) {
    return new ProviderModule_ProvidePermissionHelperFactory(contextProvider);
  }

  /**
   * The result is null-checked, so a module that returns null throws NullPointerException at this
   * call.
   */
  public static PermissionHelper providePermissionHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.providePermissionHelper(context));
  }
}
