package com.bellevex.tzhdd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_ID = "com.bellevex.tzhdd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wywy_tzhdd_ali";
  public static final int VERSION_CODE = 3403;
  public static final String VERSION_NAME = "3.4.3";
}
