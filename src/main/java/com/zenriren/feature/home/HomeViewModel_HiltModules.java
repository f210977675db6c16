/*
 * Registers HomeViewModel with Hilt's view model lookup through two modules. BindsModule puts the
 * injected instance into the Hilt view model map under its fully qualified class name, and
 * KeyModule adds that same name to the key set.
 */
package com.zenriren.feature.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt bindings for HomeViewModel.
 */
public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key and the string returned by KeyModule.provide must match exactly, so moving or
     * renaming the class means changing both.
     */
    @Binds
    @IntoMap
    @StringKey("com.zenriren.feature.home.HomeViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(HomeViewModel homeViewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenriren.feature.home.HomeViewModel";
    }
  }
}
