package com.talvaria.app;

/** Build-time constants. */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.talvaria.app";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.1.0";

  /** Host only (no scheme). */
  public static final String BACKEND_HOST = "${backend.host}";
  public static final boolean USE_TLS = ${backend.tls};
}
