/*
 * Wraps two OkHttp clients for the app's backend and its Supabase auth endpoints, and runs every
 * public call on a background thread pool, handing results to a Callback on the main thread. The
 * main client's interceptor attaches the stored bearer token to backend requests and saves any
 * renewed token the backend returns in a response header. Its authenticator answers a backend 401
 * by refreshing the access token once under a lock, then retrying. The refresh itself goes through
 * a second client that shares the connection pool but has no interceptor or authenticator, so
 * refresh traffic cannot trigger another refresh. Token, refresh-token and auth-config state lives
 * in AuthTokenStore and is shared by every method here.
 */
package com.talvaria.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * HTTP/2-capable client for Vocl backend APIs.
 * Warms connection pool and provides cold-start fallback for bootstrap.
 */
public final class VoclApiClient {

    private static final String TAG = "VoclApiClient";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VoclApiClient instance;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final Context appContext;
    private final OkHttpClient httpClient;
    /**
     * Same pool and timeouts as httpClient but without the token interceptor or authenticator;
     * used only inside refreshAccessTokenSync so a failing refresh call cannot re-enter the
     * authenticator.
     */
    private final OkHttpClient refreshHttpClient;
    private final ExecutorService executor;
    private final Handler mainHandler;
    /**
     * Serialises token refreshes so that concurrent 401s lead to one network refresh, not one per
     * request.
     */
    private final Object refreshLock = new Object();

    private VoclApiClient(Context context) {
        appContext = context.getApplicationContext();
        // Cached pool: each queued call gets an idle or new thread, so a slow request does not
        // hold up the others.
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());

        // One pool shared by both clients, keeping up to 5 idle connections for 5 minutes, so a
        // connection opened by warmupHealth can be reused by bootstrap and refresh calls.
        ConnectionPool pool = new ConnectionPool(5, 5, TimeUnit.MINUTES);

        refreshHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectionPool(pool)
                .build();

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectionPool(pool)
                .addInterceptor(chain -> {
                    Request original = chain.request();
                    Request.Builder builder = original.newBuilder();
                    // Only the host part of BACKEND_HOST is compared, so a configured "host:port"
                    // value still matches the request URL's host.
                    boolean isBackendHost = original.url().host()
                            .equals(BuildConfig.BACKEND_HOST.split(":")[0]);

                    if (isBackendHost) {
                        String token = AuthTokenStore.get(appContext);
                        // An Authorization header already present on the request is kept, and no
                        // header is added when no token is stored.
                        if (token != null && original.header("Authorization") == null) {
                            builder.header("Authorization", "Bearer " + token);
                        }
                    }

                    Response response = chain.proceed(builder.build());

                    // If backend sends renewed session token, store it for 30-day sliding usage.
                    if (isBackendHost) {
                        String refreshedToken = response.header("X-Refreshed-Token");
                        if (refreshedToken != null && !refreshedToken.isEmpty()) {
                            // The current refresh token is read back and re-saved unchanged,
                            // because saveTokens takes both tokens and only the access token was
                            // renewed.
                            String refreshToken = AuthTokenStore.getRefreshToken(appContext);
                            AuthTokenStore.saveTokens(appContext, refreshedToken, refreshToken);
                            Log.d(TAG, "Sliding 30-day session token renewed");
                        }
                    }

                    return response;
                })
                .authenticator((route, response) -> {
                    // Don't retry too many times
                    int count = responseCount(response);
                    // A first 401 gives count 1 and is retried with a new token; if that retry
                    // also returns 401 the count is 2 and the 401 is passed to the caller.
                    if (count >= 2) return null;
                    
                    // Only intercept 401 from our backend
                    String host = response.request().url().host();
                    // 401s from other hosts, such as the Supabase endpoints, are returned as-is
                    // rather than triggering a refresh.
                    if (!host.equals(BuildConfig.BACKEND_HOST.split(":")[0])) return null;
                    
                    // Don't intercept auth routes to avoid loops
                    String path = response.request().url().encodedPath();
                    if (path.startsWith("/api/auth/google") || path.startsWith("/api/auth/dev-login")) {
                        return null;
                    }

                    String failedAuthHeader = response.request().header("Authorization");
                    // The header that actually failed is passed so the refresh can tell whether
                    // another thread already replaced that token.
                    String newToken = refreshAccessTokenSync(failedAuthHeader);
                    if (newToken == null || newToken.isEmpty()) {
                        // Returning null makes OkHttp give the original 401 response to the
                        // caller; fetchBootstrap then clears the stored session.
                        return null;
                    }
                    
                    return response.request().newBuilder()
                            .header("Authorization", "Bearer " + newToken)
                            .build();
                })
                .build();
    }

    /**
     * Counts this response plus every earlier one in its priorResponse chain; a response with no
     * prior response counts as 1.
     */
    private static int responseCount(Response response) {
        int result = 1;
        Response priorResponse = response.priorResponse();
        while (priorResponse != null) {
            result++;
            priorResponse = priorResponse.priorResponse();
        }
        return result;
    }

    /**
     * Returns a usable access token or null; called only from the authenticator on an OkHttp
     * thread, so it blocks on network I/O.
     */
    private String refreshAccessTokenSync(String failedAuthHeader) {
        synchronized (refreshLock) {
            // Another thread may have already refreshed it.
            String currentToken = AuthTokenStore.get(appContext);
            // Example: two requests fail with "Bearer A"; the first thread refreshes and stores B,
            // the second then sees "Bearer B" differs from its failed header and returns B with no
            // network call.
            if (currentToken != null && !("Bearer " + currentToken).equals(failedAuthHeader)) {
                return currentToken;
            }

            String refreshToken = AuthTokenStore.getRefreshToken(appContext);
            if (refreshToken == null || refreshToken.isEmpty()) {
                return null;
            }

            // The Supabase URL and key are needed for the refresh endpoint; if either is missing
            // they are fetched once from the backend and cached.
            String sbUrl = AuthTokenStore.getSupabaseUrl(appContext);
            String sbKey = AuthTokenStore.getSupabaseKey(appContext);
            if (sbUrl == null || sbKey == null) {
                try {
                    Request cfgReq = new Request.Builder()
                            .url(BackendConfig.BASE_HTTP_URL + "/api/auth/config")
                            .get()
                            .build();
                    try (Response cfgResp = refreshHttpClient.newCall(cfgReq).execute()) {
                        if (cfgResp.isSuccessful() && cfgResp.body() != null) {
                            JSONObject cfg = new JSONObject(cfgResp.body().string());
                            sbUrl = cfg.optString("supabase_url", "").trim();
                            sbKey = cfg.optString("supabase_key", "").trim();
                            AuthTokenStore.saveSupabaseConfig(appContext, sbUrl, sbKey);
                        }
                    }
                } catch (Exception e) {
                    // A failed config fetch only logs; the empty-value check below then makes the
                    // refresh return null.
                    Log.w(TAG, "Failed to fetch auth config during token refresh: " + e.getMessage());
                }
            }
            if (sbUrl == null || sbUrl.isEmpty() || sbKey == null || sbKey.isEmpty()) {
                return null;
            }

            try {
                // Trailing slashes are stripped first, so a stored URL ending in "/" or "//" still
                // yields a single slash before "auth/v1/token".
                String url = sbUrl.replaceAll("/+$", "") + "/auth/v1/token?grant_type=refresh_token";
                JSONObject payload = new JSONObject();
                payload.put("refresh_token", refreshToken);

                Request req = new Request.Builder()
                        .url(url)
                        .header("apikey", sbKey)
                        .header("Content-Type", "application/json")
                        .post(RequestBody.create(payload.toString(), JSON_MEDIA_TYPE))
                        .build();

                try (Response resp = refreshHttpClient.newCall(req).execute()) {
                    // The body is read before the status check because the try-with-resources
                    // closes the response on every return path.
                    String raw = resp.body() != null ? resp.body().string() : "{}";
                    if (!resp.isSuccessful()) {
                        Log.w(TAG, "Supabase token refresh failed: HTTP " + resp.code());
                        return null;
                    }

                    JSONObject data = new JSONObject(raw);
                    String newAccess = data.optString("access_token", "");
                    // If the response omits a new refresh token, the one just used is kept.
                    String newRefresh = data.optString("refresh_token", refreshToken);
                    if (newAccess.isEmpty()) {
                        return null;
                    }

                    AuthTokenStore.saveTokens(appContext, newAccess, newRefresh);
                    Log.i(TAG, "Silently refreshed Supabase access token");
                    return newAccess;
                }
            } catch (Exception e) {
                Log.w(TAG, "Supabase token refresh error: " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * Only the application context of the first caller is kept; contexts passed on later calls are
     * ignored.
     */
    public static VoclApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (VoclApiClient.class) {
                if (instance == null) {
                    instance = new VoclApiClient(context);
                }
            }
        }
        return instance;
    }

    /** Lightweight GET to encourage TLS/HTTP2 session reuse before bootstrap. */
    public void warmupHealth() {
        // Fire-and-forget: no callback, and failures are only logged at debug level.
        executor.execute(() -> {
            Request req = new Request.Builder()
                    .url(BackendConfig.BASE_HTTP_URL + "/api/health")
                    .get()
                    .build();
            try (Response resp = httpClient.newCall(req).execute()) {
                // Closing the body explicitly releases the connection back to the pool for reuse.
                if (resp.body() != null) resp.body().close();
                Log.d(TAG, "HTTP/2 warmup -> HTTP " + resp.code());
            } catch (Exception e) {
                Log.d(TAG, "HTTP/2 warmup skipped: " + e.getMessage());
            }
        });
    }

    /** Cold-start fallback — fetch full bootstrap JSON over HTTP. */
    public void fetchBootstrap(Callback<VoclModels.BootstrapData> callback) {
        // A 401 here has already passed through the authenticator, so it means the refresh failed
        // or was not possible.
        executor.execute(() -> {
            Request req = new Request.Builder()
                    .url(BackendConfig.BASE_HTTP_URL + "/api/bootstrap")
                    .get()
                    .build();
            try (Response resp = httpClient.newCall(req).execute()) {
                String raw = resp.body() != null ? resp.body().string() : "";
                if (resp.isSuccessful() && !raw.isEmpty()) {
                    // The raw JSON is cached first and then parsed through BootstrapCache.load, so
                    // the callback receives exactly what a later cached cold start would load.
                    BootstrapCache.saveRaw(appContext, raw);
                    VoclModels.BootstrapData parsed = BootstrapCache.load(appContext);
                    if (parsed != null) {
                        postSuccess(callback, parsed);
                        return;
                    }
                }
                if (resp.code() == 401) {
                    // Clearing both stores drops the rejected session and any bootstrap data tied
                    // to it.
                    AuthTokenStore.clear(appContext);
                    BootstrapCache.clear(appContext);
                }
                postError(callback, "Failed to load app state (HTTP " + resp.code() + ")", resp.code());
            } catch (Exception e) {
                Log.w(TAG, "GET /api/bootstrap failed: " + e.getMessage());
                // Code 0 signals that no HTTP status was received, for example a network or I/O
                // failure.
                postError(callback, "Network unavailable", 0);
            }
        });
    }

    public void fetchAuthConfig(Callback<JSONObject> callback) {
        executor.execute(() -> {
            Request req = new Request.Builder()
                    .url(BackendConfig.BASE_HTTP_URL + "/api/auth/config")
                    .get()
                    .build();
            try (Response resp = httpClient.newCall(req).execute()) {
                String raw = resp.body() != null ? resp.body().string() : "{}";
                if (resp.isSuccessful()) {
                    JSONObject cfg = new JSONObject(raw);
                    // The URL and key are saved before the callback runs, so a later token refresh
                    // can skip its own config fetch.
                    AuthTokenStore.saveSupabaseConfig(appContext,
                            cfg.optString("supabase_url", ""),
                            cfg.optString("supabase_key", ""));
                    postSuccess(callback, cfg);
                } else {
                    postError(callback, "Failed to fetch auth config", resp.code());
                }
            } catch (Exception e) {
                // A malformed JSON body also lands here and is reported as unreachable with code
                // 0.
                postError(callback, "Could not reach Vocl server", 0);
            }
        });
    }

    public void exchangeGoogleIdToken(String idToken, Callback<String> callback) {
        executor.execute(() -> {
            try {
                JSONObject payload = new JSONObject();
                // The authenticator skips this path, so a 401 from the exchange is reported
                // directly, with no refresh attempt.
                payload.put("id_token", idToken);

                Request req = new Request.Builder()
                        .url(BackendConfig.BASE_HTTP_URL + "/api/auth/google")
                        .post(RequestBody.create(payload.toString(), JSON_MEDIA_TYPE))
                        .build();

                try (Response resp = httpClient.newCall(req).execute()) {
                    String raw = resp.body() != null ? resp.body().string() : "{}";
                    JSONObject data = new JSONObject(raw);
                    if (resp.isSuccessful()) {
                        String token = data.optString("access_token", "");
                        if (!token.isEmpty()) {
                            // Only the access token is stored here; no refresh token comes from
                            // this route, so the authenticator cannot refresh this session.
                            AuthTokenStore.save(appContext, token);
                            postSuccess(callback, token);
                            return;
                        }
                    }
                    // The backend's "detail" field is preferred as the error text; otherwise the
                    // message includes the status code.
                    String detail = data.optString("detail",
                            "Google login failed (HTTP " + resp.code() + ")");
                    postError(callback, detail, resp.code());
                }
            } catch (Exception e) {
                Log.e(TAG, "exchangeGoogleIdToken error", e);
                postError(callback, "Unable to reach Vocl server", 0);
            }
        });
    }

    /**
     * Direct Supabase email auth (sign in / sign up), then native Vocl token handling.
     */
    public void supabaseEmailAuth(String supabaseUrl, String supabaseKey, String email, String password, boolean isSignUp, Callback<String> callback) {
        executor.execute(() -> {
            try {
                // Sign-up posts to the signup endpoint; sign-in uses the password grant on the
                // token endpoint.
                String endpoint = isSignUp ? "/auth/v1/signup" : "/auth/v1/token?grant_type=password";
                String fullUrl = supabaseUrl.replaceAll("/+$", "") + endpoint;

                JSONObject payload = new JSONObject();
                payload.put("email", email);
                payload.put("password", password);

                Request req = new Request.Builder()
                        .url(fullUrl)
                        .header("apikey", supabaseKey)
                        .header("Content-Type", "application/json")
                        .post(RequestBody.create(payload.toString(), JSON_MEDIA_TYPE))
                        .build();

                // The main client is used, but its interceptor and authenticator act only on the
                // backend host, so these requests go out without a bearer token.
                try (Response resp = httpClient.newCall(req).execute()) {
                    String raw = resp.body() != null ? resp.body().string() : "{}";
                    JSONObject data = new JSONObject(raw);
                    if (resp.isSuccessful()) {
                        String token = data.optString("access_token", "");
                        String refreshToken = data.optString("refresh_token", "");
                        JSONObject sessionObj = data.optJSONObject("session");
                        // Tokens are read from the top level first, then from a nested "session"
                        // object when the top-level fields are missing or empty.
                        if (token.isEmpty() && sessionObj != null) {
                            token = sessionObj.optString("access_token", "");
                        }
                        if (refreshToken.isEmpty() && sessionObj != null) {
                            refreshToken = sessionObj.optString("refresh_token", "");
                        }

                        // The URL and key are saved on any success so later token refreshes can
                        // reach the same auth service.
                        AuthTokenStore.saveSupabaseConfig(appContext, supabaseUrl, supabaseKey);
                        if (!token.isEmpty()) {
                            AuthTokenStore.saveTokens(appContext, token, refreshToken);
                        }
                        // Success is posted even when no token was found; the callback then
                        // receives an empty string and nothing is stored.
                        postSuccess(callback, token);
                    } else {
                        // Error text is taken from "msg", then "error_description", then
                        // "message", and falls back to "Authentication failed".
                        String errMsg = data.optString("msg", data.optString("error_description", data.optString("message", "Authentication failed")));
                        postError(callback, errMsg, resp.code());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "supabaseEmailAuth error", e);
                postError(callback, "Unable to reach authentication server", 0);
            }
        });
    }

    /**
     * A null callback makes the call fire-and-forget; otherwise the result is posted to the main
     * looper so callers can touch UI.
     */
    private <T> void postSuccess(Callback<T> callback, T value) {
        if (callback == null) return;
        mainHandler.post(() -> callback.onSuccess(value));
    }

    private <T> void postError(Callback<T> callback, String msg, int code) {
        if (callback == null) return;
        mainHandler.post(() -> callback.onError(msg, code));
    }

    /**
     * onError's code is the HTTP status, or 0 when no usable response was received.
     */
    public interface Callback<T> {
        void onSuccess(T value);
        void onError(String message, int code);
    }
}
