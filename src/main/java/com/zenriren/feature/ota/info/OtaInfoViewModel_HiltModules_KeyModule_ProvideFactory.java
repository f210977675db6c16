/*
 * Exposes the OtaInfoViewModel key string as a Factory. Both get and the static provide forward to
 * KeyModule.provide, and the result is checked to be non-null.
 */
package com.zenriren.feature.ota.info;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtaInfoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OtaInfoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(OtaInfoViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is loaded, and INSTANCE built, only on the first create call, so every create
   * returns this one shared factory.
   */
  private static final class InstanceHolder {
    private static final OtaInfoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OtaInfoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
