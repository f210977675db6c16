package com.zenriren.main.app;

/**
 * SingletonC extends this, so ZenrirenApp is injected from the app-wide root component.
 */
public interface ZenrirenApp_GeneratedInjector {
  void injectZenrirenApp(ZenrirenApp zenrirenApp);
}
