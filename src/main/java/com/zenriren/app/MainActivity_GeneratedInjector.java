/*
 * Declares the one method through which MainActivity's fields get filled; ActivityC in
 * ZenrirenApp_HiltComponents implements it.
 */
package com.zenriren.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
