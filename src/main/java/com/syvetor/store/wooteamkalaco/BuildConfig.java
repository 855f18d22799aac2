package com.syvetor.store.wooteamkalaco;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvetor.store.wooteamkalaco";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 44750;
  public static final String VERSION_NAME = "35000.44750";
}
