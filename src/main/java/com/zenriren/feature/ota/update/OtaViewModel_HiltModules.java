/*
 * Registers OtaViewModel with Hilt's view-model lookup. KeyModule adds the class name to the key
 * set, and BindsModule puts the view model into the view-model map under that same name. Both
 * string literals must stay identical, or the two entries no longer refer to the same view model.
 */
package com.zenriren.feature.ota.update;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class OtaViewModel_HiltModules {
  private OtaViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenriren.feature.ota.update.OtaViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zenriren.feature.ota.update.OtaViewModel")
    public abstract ViewModel binds(OtaViewModel vm);
  }
}
