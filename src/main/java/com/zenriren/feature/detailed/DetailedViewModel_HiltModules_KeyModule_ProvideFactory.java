/*
 * Supplies the DetailedViewModel key string by delegating to
 * DetailedViewModel_HiltModules.KeyModule.provide and rejecting null. The factory holds no state,
 * so create returns one shared instance.
 */
package com.zenriren.feature.detailed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DetailedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DetailedViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DetailedViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class builds INSTANCE only when create() first touches it, which follows the JVM
   * rules for class initialization.
   */
  private static final class InstanceHolder {
    private static final DetailedViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DetailedViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
