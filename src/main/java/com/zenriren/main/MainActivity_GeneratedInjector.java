/*
 * Declares the hook through which a component fills in the injected members of a MainActivity.
 */
package com.zenriren.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
