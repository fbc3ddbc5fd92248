/*
 * Static helpers keep an access token, an optional refresh token and a project URL and key in one
 * private SharedPreferences file, opened through the application context in every method. Writes
 * go through apply, which updates the in-memory values at once and saves to disk in the
 * background. Every getter returns null for both a missing and an empty string, so callers need
 * only a null check.
 */
package com.talvaria.app;

import android.content.Context;
import android.content.SharedPreferences;

/** Persists JWT access (and optional refresh) tokens and the Supabase config. */
public final class AuthTokenStore {
  private static final String PREFS_NAME = "vocl_auth_prefs";
  private static final String KEY_JWT = "jwt_access_token";
  private static final String KEY_REFRESH = "jwt_refresh_token";
  private static final String KEY_SUPABASE_URL = "supabase_url";
  private static final String KEY_SUPABASE_KEY = "supabase_key";

  private AuthTokenStore() {}

  public static void save(Context context, String token) {
    // Saving with only an access token removes any previously stored refresh token.
    saveTokens(context, token, null);
  }

  public static void saveTokens(Context context, String accessToken, String refreshToken) {
    SharedPreferences prefs = context.getApplicationContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit()
        .putString(KEY_JWT, accessToken);
    // A null or empty refresh token deletes the old one, so a stored refresh token always comes
    // from the same save as the access token.
    if (refreshToken != null && !refreshToken.isEmpty()) {
      editor.putString(KEY_REFRESH, refreshToken);
    } else {
      editor.remove(KEY_REFRESH);
    }
    editor.apply();
  }

  public static String get(Context context) {
    SharedPreferences prefs = context.getApplicationContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String token = prefs.getString(KEY_JWT, null);
    return token == null || token.isEmpty() ? null : token;
  }

  /** Stored refresh token, or null if none. */
  public static String getRefreshToken(Context context) {
    SharedPreferences prefs = context.getApplicationContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String token = prefs.getString(KEY_REFRESH, null);
    return token == null || token.isEmpty() ? null : token;
  }

  /** Persists the Supabase project URL and key; does nothing if either is empty. */
  public static void saveSupabaseConfig(Context context, String supabaseUrl, String supabaseKey) {
    // Rejects the pair when either part is null or empty, leaving any earlier values untouched;
    // accepted values are trimmed before storage.
    if (supabaseUrl == null || supabaseUrl.isEmpty() || supabaseKey == null || supabaseKey.isEmpty()) {
      return;
    }
    SharedPreferences prefs = context.getApplicationContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    prefs.edit()
        .putString(KEY_SUPABASE_URL, supabaseUrl.trim())
        .putString(KEY_SUPABASE_KEY, supabaseKey.trim())
        .apply();
  }

  public static String getSupabaseUrl(Context context) {
    SharedPreferences prefs = context.getApplicationContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String value = prefs.getString(KEY_SUPABASE_URL, null);
    return value == null || value.isEmpty() ? null : value;
  }

  public static String getSupabaseKey(Context context) {
    SharedPreferences prefs = context.getApplicationContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String value = prefs.getString(KEY_SUPABASE_KEY, null);
    return value == null || value.isEmpty() ? null : value;
  }

  public static void clear(Context context) {
    SharedPreferences prefs = context.getApplicationContext()
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Removes only the two tokens; the stored project URL and key survive this call.
    prefs.edit().remove(KEY_JWT).remove(KEY_REFRESH).apply();
  }
}
