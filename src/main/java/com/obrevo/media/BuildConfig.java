package com.obrevo.media;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = -1;
  public static final String APPLICATION_ID = "com.obrevo.media";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "";
  public static final String sdkPlatform = "ARM";
  public static final String sdkChannel = "Main";
  public static final boolean IS_RELEASE = true;
  public static final String sdkType = "Hotfix";
}
