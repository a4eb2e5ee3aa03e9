/*
 * Holds build settings, placeholder credentials and page sizes as static final fields of a final
 * class that declares nothing else, so callers read them directly. They are primitive or String
 * constants, so the compiler copies their values into every class that reads them, and changing
 * one needs those classes recompiled to take effect.
 */
package com.lc.sky;

public final class AppConstants {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.lst.chat.postbit";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20202;
  public static final String VERSION_NAME = "2.2.2";
  public static final String CHANNEL_TYPE = "client";
  public static final String ANALYTICS_APP_ID = "YOUR_ANALYTICS_APP_ID";
  public static final String MAP_API_KEY = "YOUR_MAP_API_KEY";
  public static final String APP_ID_A = "YOUR_APP_ID_A";
  public static final String APP_SECRET_A = "YOUR_APP_SECRET_A";
  public static final String APP_SECRET_B = "YOUR_APP_SECRET_B";
  public static final String APP_SECRET_C = "YOUR_APP_SECRET_C";
  public static final String APP_ID_B = "YOUR_APP_ID_B";
  public static final String BUILD_TAG = "-20210917";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
  public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";
  public static final int MEMBER_PAGE_SIZE = 100;
  public static final int MSG_ROAMING_PAGE_SIZE = 20;
}
