package com.talvaria.app;

/** Backend base URLs. */
public final class BackendConfig {
  private BackendConfig() {}

  /**
   * Both bases name the same host and use TLS schemes.
   */
  public static final String BASE_HTTP_URL = "https://backend.example";
  public static final String BASE_WS_URL = "wss://backend.example";
}
