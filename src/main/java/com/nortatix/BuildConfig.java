package com.nortatix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortatix.motoboy";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 706;
  public static final String VERSION_NAME = "102.64";
}
