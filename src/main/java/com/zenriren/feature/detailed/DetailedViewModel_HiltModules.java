/*
 * Registers DetailedViewModel for Hilt's view-model lookup. BindsModule places it into the
 * ViewModel map under its fully qualified class name, and KeyModule adds the same string to the
 * key set. The two strings must stay identical.
 */
package com.zenriren.feature.detailed;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DetailedViewModel_HiltModules {
  /**
   * The private constructor keeps the outer class a pure container for the two modules.
   */
  private DetailedViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.zenriren.feature.detailed.DetailedViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(DetailedViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the StringKey in BindsModule.
      return "com.zenriren.feature.detailed.DetailedViewModel";
    }
  }
}
