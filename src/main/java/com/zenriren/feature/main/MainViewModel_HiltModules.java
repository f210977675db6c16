package com.zenriren.feature.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt bindings for MainViewModel.
 */
public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key must match both KeyModule's string and MainViewModel's fully qualified name; change
     * them together if the class moves.
     */
    @Binds
    @IntoMap
    @StringKey("com.zenriren.feature.main.MainViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(MainViewModel mainViewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay identical to the BindsModule map key.
      return "com.zenriren.feature.main.MainViewModel";
    }
  }
}
