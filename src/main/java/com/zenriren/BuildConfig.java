package com.zenriren;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenriren";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zenriren";
  public static final int VERSION_CODE = 500034;
  public static final String VERSION_NAME = "v3";
}
