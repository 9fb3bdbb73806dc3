package com.sytenex.rtveplay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sytenex.rtveplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodFlavor";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "0.0.46";
  public static final String URL_ENVIRONMENT = "prod";
}
