/*
 * Fixed build constants: a release build with debug off and version code 100000 named 1.0.0, all
 * compile-time constants inlined where used.
 */
package com.ralvatix.util;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvatix.util";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100000;
  public static final String VERSION_NAME = "1.0.0";
}
