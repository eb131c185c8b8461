/*
 * Build-time constants for the seller app: application ID, build type, flavor, version code and
 * name, server base URL, and the debug and logging switches.
 */
package com.obberex.seller;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obberex.seller";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appstore";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "3.0.1";
  public static final String SERVER_URL = "https://www.marketplace.example/";
  public static final boolean LOG_ENABLED = false;
}
