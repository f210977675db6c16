package com.zenriren.app;

/**
 * SingletonC implements this interface so that it can fill ZenrirenApp's fields.
 */
public interface ZenrirenApp_GeneratedInjector {
  void injectZenrirenApp(ZenrirenApp zenrirenApp);
}
