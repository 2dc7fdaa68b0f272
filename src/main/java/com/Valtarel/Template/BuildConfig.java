package com.Valtarel.Template;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.Kiss.Lip.Kissing.Test.Game";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comKissLipKissingTestGame";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "13.0.0";
}
