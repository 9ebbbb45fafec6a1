package com.fenvidor.flower;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenvidor.flower";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.2.3";
  public static final int VERSION_CODE = 44;
}
