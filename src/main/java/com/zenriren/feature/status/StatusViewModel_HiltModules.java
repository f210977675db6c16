/*
 * Registers StatusViewModel with Hilt's view-model lookup. KeyModule adds its class name to the
 * key set, and BindsModule binds the view model into the map under the same name. A typo in either
 * literal would leave the key-set entry and the map entry out of step.
 */
package com.zenriren.feature.status;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StatusViewModel_HiltModules {
  private StatusViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenriren.feature.status.StatusViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.zenriren.feature.status.StatusViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(StatusViewModel vm);
  }
}
