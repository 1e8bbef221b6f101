package com.zenrimex.meeting;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenrimex.meeting";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sdkConf";
  public static final int VERSION_CODE = 202104021;
  public static final String VERSION_NAME = "2.7.6";
}
