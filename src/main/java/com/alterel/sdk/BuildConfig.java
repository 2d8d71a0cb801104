package com.alterel.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alterel.sdk";
  public static final String BUILD_TYPE = "release";
}
