package com.pelvenix.westbengaltourism;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelvenix.westbengaltourism";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2113;
  public static final String VERSION_NAME = "2.1.1.3";
}
