/*
 * Registers OtaInfoViewModel with Hilt's view model lookup. BindsModule maps its fully qualified
 * class name to the injected instance, and KeyModule adds the same name to the key set. Annotation
 * order has no effect, so the differing order here changes nothing.
 */
package com.zenriren.feature.ota.info;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt bindings for OtaInfoViewModel.
 */
public final class OtaInfoViewModel_HiltModules {
  private OtaInfoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The string key must equal KeyModule.provide's return value exactly, so moving or renaming
     * the class means changing both.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zenriren.feature.ota.info.OtaInfoViewModel")
    public abstract ViewModel binds(OtaInfoViewModel otaInfoViewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenriren.feature.ota.info.OtaInfoViewModel";
    }
  }
}
