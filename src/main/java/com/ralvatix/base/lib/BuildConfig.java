package com.ralvatix.base.lib;

/**
 * 构建常量类
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvatix.base.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100020;
  public static final String VERSION_NAME = "1.0.2";
}
