package com.obrovex.alreadertest;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrovex.alreaderext";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "andrext";
  public static final int VERSION_CODE = 2405251;
  public static final String VERSION_NAME = "1.17";
}
