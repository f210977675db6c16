/*
 * Exposes KeyModule.provide() as a Factory<String>; both get() and the static provide() return the
 * OtaViewModel key after a non-null check.
 */
package com.zenriren.feature.ota.update;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OtaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(OtaViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Creation of the one shared instance waits until create() first touches this holder, relying on
   * the JVM's one-time class initialization.
   */
  private static final class InstanceHolder {
    private static final OtaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OtaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
