package com.talvaria.app;

/** Backend base URLs. */
public final class BackendConfig {
  private BackendConfig() {}

  /**
   * Both bases name BuildConfig.BACKEND_HOST; their schemes follow BuildConfig.USE_TLS (https and
   * wss with TLS, http and ws without).
   */
  public static final String BASE_HTTP_URL =
      (BuildConfig.USE_TLS ? "https://" : "http://") + BuildConfig.BACKEND_HOST;
  public static final String BASE_WS_URL =
      (BuildConfig.USE_TLS ? "wss://" : "ws://") + BuildConfig.BACKEND_HOST;
}
