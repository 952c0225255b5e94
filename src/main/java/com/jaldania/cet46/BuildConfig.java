package com.jaldania.cet46;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jaldania.cet46";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "channel_xiaomi";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.0.2";
}
