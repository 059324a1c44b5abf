package com.mycompany.mytvmia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mycompany.mytvmia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tvmia";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.0.14";
  public static final String APP_ID = "tvmia";
  public static final String APP_IMG_URL = "http://app-host.example/apps/Images/";
  public static final String APP_URL = "http://app-host.example/andrtv_web/UK";
}
