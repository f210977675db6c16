/*
 * Supplies MainActivity objects through a plain no-argument constructor; create() hands back one
 * shared factory, and every get() builds a fresh activity object.
 */
package com.zenriren.main;

import dagger.internal.Factory;

public final class MainActivity_Factory implements Factory<MainActivity> {
  @Override
  public MainActivity get() {
    return newInstance();
  }

  public static MainActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MainActivity newInstance() {
    return new MainActivity();
  }

  private static final class InstanceHolder {
    private static final MainActivity_Factory INSTANCE = new MainActivity_Factory();
  }
}
