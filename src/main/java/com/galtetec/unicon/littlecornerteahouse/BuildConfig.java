package com.galtetec.unicon.littlecornerteahouse;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galtetec.unicon.littlecornerteahouse";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.0.83";
  public static final int VERSION_CODE = 83;
}
