package com.talvaria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Caches the raw bootstrap JSON in SharedPreferences and keeps a parsed in-memory snapshot.
 * <p>
 * Completed sessions can be merged via {@link #appendCompletedAutopsy}; {@link #invalidateMemory}
 * makes the next load re-read from prefs.
 */
public final class BootstrapCache {
  private static final String TAG = "BootstrapCache";
  private static final String PREFS_NAME = "vocl_bootstrap_cache";
  private static final String KEY_RAW_JSON = "raw_bootstrap_json";

  /**
   * volatile makes a snapshot set on one thread visible to others. There is no lock, so concurrent
   * loads may each parse the JSON.
   */
  private static volatile VoclModels.BootstrapData memorySnapshot;

  private BootstrapCache() {}

  public static void saveRaw(Context context, String rawJson) {
    try {
      // Parsing comes first, so invalid JSON leaves both the memory snapshot and the prefs
      // unchanged.
      JSONObject obj = new JSONObject(rawJson);
      memorySnapshot = VoclModels.BootstrapData.fromJson(obj);
      SharedPreferences prefs =
          context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      prefs.edit().putString(KEY_RAW_JSON, rawJson).apply();
    } catch (Exception e) {
      Log.w(TAG, "Failed to parse bootstrap JSON for cache", e);
    }
  }

  public static VoclModels.BootstrapData load(Context context) {
    if (memorySnapshot != null) {
      return memorySnapshot;
    }
    SharedPreferences prefs =
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String raw = prefs.getString(KEY_RAW_JSON, null);
    if (raw == null || raw.isEmpty()) {
      return null;
    }
    try {
      memorySnapshot = VoclModels.BootstrapData.fromJson(new JSONObject(raw));
      return memorySnapshot;
    } catch (Exception e) {
      // Unparsable stored JSON is wiped so that it does not fail again on every load.
      Log.w(TAG, "Corrupt bootstrap cache; clearing", e);
      clear(context);
      return null;
    }
  }

  /**
   * Appends a completed autopsy to the cached {@code sessions} array and replaces the in-memory
   * snapshot so {@link #load} stays consistent.
   */
  public static void appendCompletedAutopsy(Context context, String autopsyJson) {
    try {
      SharedPreferences prefs = context.getApplicationContext()
          .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      String existingRaw = prefs.getString(KEY_RAW_JSON, null);
      // With nothing cached, a new root is built that holds only the sessions array.
      JSONObject root = (existingRaw != null && !existingRaw.isEmpty())
          ? new JSONObject(existingRaw)
          : new JSONObject();
      JSONArray sessions = root.optJSONArray("sessions");
      if (sessions == null) {
        sessions = new JSONArray();
        root.put("sessions", sessions);
      }
      JSONObject autopsy = new JSONObject(autopsyJson);
      // There is no duplicate check, so appending the same autopsy twice stores two entries.
      sessions.put(autopsy);
      // saveRaw catches and logs its own failures, which therefore never reach the catch below.
      saveRaw(context, root.toString());
    } catch (Exception e) {
      Log.w(TAG, "appendCompletedAutopsy failed", e);
      // Dropping memory here makes the next load rebuild from whatever the prefs hold.
      invalidateMemory();
    }
  }

  /** Drops only the in-memory cache so the next {@link #load} re-reads SharedPreferences. */
  public static void invalidateMemory() {
    memorySnapshot = null;
  }

  public static void clear(Context context) {
    memorySnapshot = null;
    SharedPreferences prefs =
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // This wipes every key in this prefs file.
    prefs.edit().clear().apply();
  }
}
