/*
 * Registers ScanViewModel with Hilt's view model lookup. BindsModule maps its fully qualified
 * class name to the injected instance, and KeyModule adds the same name to the key set that marks
 * it as Hilt-provided.
 */
package com.zenriren.feature.menu;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt bindings for ScanViewModel.
 */
public final class ScanViewModel_HiltModules {
  private ScanViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must equal the string from KeyModule.provide character for character, so moving or
     * renaming the class means changing both.
     */
    @Binds
    @IntoMap
    @StringKey("com.zenriren.feature.menu.ScanViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ScanViewModel scanViewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenriren.feature.menu.ScanViewModel";
    }
  }
}
