/*
 * Makes SplashViewModel reachable through Hilt's view-model lookup. KeyModule contributes the
 * class name to the key set, and BindsModule maps that same name to the view model. The annotation
 * order on binds() has no effect, but both string literals must match exactly.
 */
package com.zenriren.feature.splash;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SplashViewModel_HiltModules {
  private SplashViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenriren.feature.splash.SplashViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.zenriren.feature.splash.SplashViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(SplashViewModel vm);
  }
}
