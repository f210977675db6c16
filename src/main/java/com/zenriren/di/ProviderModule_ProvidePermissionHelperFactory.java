/*
 * Supplies a PermissionHelper to the dependency graph: get() pulls a Context from the stored
 * provider and passes it to ProviderModule.INSTANCE.providePermissionHelper. The static create
 * method builds the factory, and the static providePermissionHelper lets callers that already hold
 * a Context skip the provider lookup.
 */
package com.zenriren.di;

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
    // Each call resolves the Context again and re-runs the module method, because this factory
    // keeps no built instance.
    return providePermissionHelper(contextProvider.get());
  }

  public static ProviderModule_ProvidePermissionHelperFactory create(
      Provider<Context> contextProvider) {
    return new ProviderModule_ProvidePermissionHelperFactory(contextProvider);
  }

  public static PermissionHelper providePermissionHelper(Context context) {
    // checkNotNullFromProvides makes a null from the module method throw here, so it never reaches
    // the classes that depend on it.
    return Preconditions.checkNotNullFromProvides(ProviderModule.INSTANCE.providePermissionHelper(context));
  }
}
