/*
 * STAND-IN for the app's backend, which can't be had here: its HTTP API, its auth service
 * (Supabase-style /auth/v1 routes) and its AI voice interviewer over a WebSocket. It runs in-process
 * on okhttp's MockWebServer at BuildConfig.BACKEND_HOST (set to 127.0.0.1 by the README's commands),
 * keeps its own accounts, tokens and sessions, and computes every answer from what it was sent.
 * The interviewer is plain: it answers speech followed by silence with a short generated tone.
 */
package com.talvaria.stub;

import com.talvaria.app.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStub extends Dispatcher {
    public static final String ANON_KEY = "stub-anon-key";
    private static final String[] DIMENSIONS = {"correctness", "complexity", "edge_cases", "communication"};

    private static BackendStub running;

    private final MockWebServer server = new MockWebServer();
    private final JSONArray problems;
    private final SecureRandom random = new SecureRandom();

    // Settings of the stand-in.
    private volatile boolean requireEmailConfirmation;
    private volatile String googleClientId = "stub-google-client-id";
    private volatile long tokenLifetimeMs = 3_600_000L;
    private volatile long latencyMs;

    // State.
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();

    private static final class Account {
        final String id = UUID.randomUUID().toString();
        final String email;
        final String password;
        boolean unlimited;
        double quotaMinutes = 10.0;
        final List<JSONObject> sessions = new ArrayList<>();

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private static final class Token {
        final Account account;
        final long issuedMs;
        final long expiresMs;

        Token(Account account, long issuedMs, long expiresMs) {
            this.account = account;
            this.issuedMs = issuedMs;
            this.expiresMs = expiresMs;
        }
    }

    private BackendStub() throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("problems.json")) {
            problems = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("problems.json", e);
        }
        server.setDispatcher(this);
    }

    /** Starts the stand-in once per process on BuildConfig.BACKEND_HOST's port, or resets it. */
    public static synchronized BackendStub start() throws IOException {
        if (running == null) {
            String[] hostPort = BuildConfig.BACKEND_HOST.split(":");
            BackendStub stub = new BackendStub();
            stub.server.start(InetAddress.getByName(hostPort[0]),
                    hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 80);
            running = stub;
        }
        running.reset();
        return running;
    }

    public synchronized void reset() {
        accountsByEmail.clear();
        accessTokens.clear();
        refreshTokens.clear();
        requireEmailConfirmation = false;
        googleClientId = "stub-google-client-id";
        tokenLifetimeMs = 3_600_000L;
        latencyMs = 0;
    }

    /** Takes the stand-in off the network, as if it were unreachable; start() brings it back. */
    public static synchronized void stop() {
        BackendStub stopped = running;
        running = null;
        try {
            if (stopped != null) stopped.server.shutdown();
        } catch (IOException e) {
            // Its listening socket and client sockets are closed; only idle threads were left.
        }
    }

    public String baseUrl() {
        return "http://" + BuildConfig.BACKEND_HOST;
    }

    public void setRequireEmailConfirmation(boolean required) { requireEmailConfirmation = required; }
    public void setGoogleClientId(String clientId) { googleClientId = clientId; }
    public void setTokenLifetimeMs(long ms) { tokenLifetimeMs = ms; }
    /** How long each HTTP answer takes to arrive. */
    public void setLatencyMs(long ms) { latencyMs = ms; }

    /** Creates a confirmed account. */
    public synchronized void addAccount(String email, String password) {
        accountsByEmail.put(email.toLowerCase(), new Account(email, password));
    }

    public synchronized void setQuota(String email, double quotaMinutes, boolean unlimited) {
        Account a = accountsByEmail.get(email.toLowerCase());
        a.quotaMinutes = quotaMinutes;
        a.unlimited = unlimited;
    }

    /** Records a finished session for the account, as the interviewer would. */
    public synchronized void addSession(String email, JSONObject session) {
        accountsByEmail.get(email.toLowerCase()).sessions.add(session);
    }

    /** Issues an access token for the account, as a sign-in would. */
    public synchronized String issueToken(String email) {
        return issueAccess(accountsByEmail.get(email.toLowerCase()));
    }

    public synchronized String issueRefreshToken(String email) {
        return issueRefresh(accountsByEmail.get(email.toLowerCase()));
    }

    private String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private String issueRefresh(Account account) {
        String refresh = newSecret();
        refreshTokens.put(refresh, account.email.toLowerCase());
        return refresh;
    }

    /**
     * Access tokens here are random opaque strings looked up in a map, whereas Supabase's auth
     * service issues signed JWTs that carry the user and the expiry.
     */
    private String issueAccess(Account account) {
        String token = newSecret();
        long now = System.currentTimeMillis();
        accessTokens.put(token, new Token(account, now, now + tokenLifetimeMs));
        return token;
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json")
                .setBody(body.toString());
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        MockResponse response = answer(request);
        return response.setHeadersDelay(latencyMs, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        try {
            String path = request.getRequestUrl().encodedPath();
            String method = request.getMethod();
            if (path.equals("/api/health")) return json(200, obj("status", "ok"));
            if (path.equals("/api/auth/config")) {
                return json(200, obj("supabase_url", baseUrl(), "supabase_key", ANON_KEY,
                        "google_client_id", googleClientId));
            }
            if (path.startsWith("/auth/v1/")) {
                if (!ANON_KEY.equals(request.getHeader("apikey"))) {
                    return json(401, obj("message", "Invalid API key"));
                }
                JSONObject body = new JSONObject(request.getBody().readUtf8());
                if (path.equals("/auth/v1/signup") && method.equals("POST")) return signUp(body);
                String grant = request.getRequestUrl().queryParameter("grant_type");
                if (path.equals("/auth/v1/token") && "password".equals(grant)) return passwordGrant(body);
                if (path.equals("/auth/v1/token") && "refresh_token".equals(grant)) return refreshGrant(body);
                return json(400, obj("error", "unsupported_grant_type",
                        "error_description", "Unsupported grant type"));
            }
            if (path.equals("/api/auth/google") && method.equals("POST")) {
                return googleExchange(new JSONObject(request.getBody().readUtf8()));
            }
            Token token = bearer(request);
            if (path.equals("/api/bootstrap") || path.equals("/ws/interview")) {
                if (token == null) return json(401, obj("detail", "Invalid or expired token"));
                if (path.equals("/ws/interview")) {
                    JSONObject problem = findProblem(request.getRequestUrl().queryParameter("problem_id"));
                    return new MockResponse().withWebSocketUpgrade(new Interviewer(token.account, problem));
                }
                MockResponse response = json(200, bootstrap(token.account));
                long now = System.currentTimeMillis();
                if (now - token.issuedMs > (token.expiresMs - token.issuedMs) / 2) {
                    response.setHeader("X-Refreshed-Token", issueAccess(token.account));
                }
                return response;
            }
            return json(404, obj("detail", "Not found"));
        } catch (Exception e) {
            return json(400, obj("detail", "Bad request: " + e.getMessage()));
        }
    }

    private Token bearer(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        Token token = accessTokens.get(header.substring(7));
        return token != null && System.currentTimeMillis() < token.expiresMs ? token : null;
    }

    private JSONObject session(Account account) {
        return obj("access_token", issueAccess(account), "token_type", "bearer",
                "expires_in", tokenLifetimeMs / 1000, "refresh_token", issueRefresh(account),
                "user", obj("id", account.id, "email", account.email));
    }

    private MockResponse signUp(JSONObject body) {
        String email = body.optString("email", "").trim();
        String password = body.optString("password", "");
        if (email.isEmpty() || !email.contains("@")) {
            return json(400, obj("msg", "Unable to validate email address: invalid format"));
        }
        if (password.length() < 6) return json(400, obj("msg", "Password should be at least 6 characters"));
        if (accountsByEmail.containsKey(email.toLowerCase())) return json(400, obj("msg", "User already registered"));
        Account account = new Account(email, password);
        accountsByEmail.put(email.toLowerCase(), account);
        if (requireEmailConfirmation) {
            // The auth service answers with the user alone until the address is confirmed.
            return json(200, obj("id", account.id, "email", email, "confirmation_sent_at", Instant.now().toString()));
        }
        return json(200, session(account));
    }

    private MockResponse passwordGrant(JSONObject body) {
        Account account = accountsByEmail.get(body.optString("email", "").trim().toLowerCase());
        if (account == null || !account.password.equals(body.optString("password"))) {
            return json(400, obj("error", "invalid_grant", "error_description", "Invalid login credentials"));
        }
        return json(200, session(account));
    }

    private MockResponse refreshGrant(JSONObject body) {
        String email = refreshTokens.remove(body.optString("refresh_token"));
        if (email == null) {
            return json(400, obj("error", "invalid_grant",
                    "error_description", "Invalid Refresh Token: Refresh Token Not Found"));
        }
        return json(200, session(accountsByEmail.get(email)));
    }

    private MockResponse googleExchange(JSONObject body) {
        JSONObject claims;
        try {
            // Only the middle segment is Base64-decoded and read, unlike the verification Google
            // specifies for ID tokens, which also checks the signature, the issuer and the expiry.
            // Here any token whose aud matches and which carries an email is accepted.
            String[] parts = body.optString("id_token").split("\\.");
            claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return json(401, obj("detail", "Malformed Google ID token"));
        }
        String email = claims.optString("email", "");
        if (googleClientId.isEmpty() || !googleClientId.equals(claims.optString("aud")) || email.isEmpty()) {
            return json(401, obj("detail", "Google ID token was not issued for this server"));
        }
        Account account = accountsByEmail.get(email.toLowerCase());
        if (account == null) {
            account = new Account(email, newSecret());
            accountsByEmail.put(email.toLowerCase(), account);
        }
        return json(200, obj("access_token", issueAccess(account), "token_type", "bearer"));
    }

    private JSONObject findProblem(String id) throws JSONException {
        for (int i = 0; i < problems.length(); i++) {
            if (problems.getJSONObject(i).getString("id").equals(id)) return problems.getJSONObject(i);
        }
        return problems.getJSONObject(0);
    }

    private static LocalDate sessionDate(JSONObject s) throws JSONException {
        return Instant.parse(s.getString("timestamp_utc")).atOffset(ZoneOffset.UTC).toLocalDate();
    }

    private JSONObject bootstrap(Account account) throws JSONException {
        LocalDate today = Instant.now().atOffset(ZoneOffset.UTC).toLocalDate();
        double usedMinutes = 0;
        Set<LocalDate> days = new HashSet<>();
        Map<String, Integer> attempts = new HashMap<>();
        Map<String, Double> best = new HashMap<>();
        double[] dimensionSums = new double[DIMENSIONS.length];
        for (JSONObject s : account.sessions) {
            LocalDate day = sessionDate(s);
            days.add(day);
            if (day.equals(today)) usedMinutes += s.optInt("duration_sec") / 60.0;
            String pid = s.getString("problem_id");
            attempts.merge(pid, 1, Integer::sum);
            best.merge(pid, s.getDouble("score"), Math::max);
            for (int d = 0; d < DIMENSIONS.length; d++) dimensionSums[d] += s.optDouble(DIMENSIONS[d] + "_score");
        }
        int streak = 0;
        LocalDate cursor = days.contains(today) ? today : today.minusDays(1);
        while (days.contains(cursor)) {
            streak++;
            cursor = cursor.minusDays(1);
        }

        JSONArray problemArr = new JSONArray();
        JSONArray retries = new JSONArray();
        JSONArray fresh = new JSONArray();
        for (int i = 0; i < problems.length(); i++) {
            JSONObject p = new JSONObject(problems.getJSONObject(i).toString());
            String pid = p.getString("id");
            p.put("attempts_count", attempts.getOrDefault(pid, 0));
            p.put("best_score", best.containsKey(pid) ? best.get(pid) : JSONObject.NULL);
            problemArr.put(p);
            JSONObject rec = obj("problem_id", pid, "title", p.getString("title"),
                    "category", p.getString("category"), "difficulty", p.getString("difficulty"),
                    "duration_min", p.getInt("duration_min"));
            if (!best.containsKey(pid)) {
                fresh.put(rec.put("slot", "new").put("reason", "Not attempted yet"));
            } else if (best.get(pid) < 7.0) {
                retries.put(rec.put("slot", "retry").put("reason",
                        String.format(java.util.Locale.US, "Best so far %.1f/10 — try it again", best.get(pid))));
            }
        }
        JSONArray queue = new JSONArray();
        for (int i = 0; i < retries.length(); i++) queue.put(retries.get(i));
        for (int i = 0; i < fresh.length(); i++) queue.put(fresh.get(i));

        Object weakest = JSONObject.NULL;
        if (!account.sessions.isEmpty()) {
            int low = 0;
            for (int d = 1; d < DIMENSIONS.length; d++) if (dimensionSums[d] < dimensionSums[low]) low = d;
            weakest = DIMENSIONS[low];
        }

        JSONObject user = obj("id", account.id, "email", account.email,
                "name", account.email.substring(0, account.email.indexOf('@')).replace('.', ' '),
                "avatar_url", "", "daily_minutes_used", usedMinutes,
                "daily_quota_minutes", account.quotaMinutes,
                "remaining_minutes", Math.max(0.0, account.quotaMinutes - usedMinutes),
                "is_unlimited", account.unlimited);
        return obj("user", user, "problems", problemArr,
                "recommendations", obj("weakest_dimension", weakest, "streak_days", streak, "queue", queue),
                "sessions", new JSONArray(account.sessions));
    }

    /** The server side of one interview: hears PCM16 16 kHz chunks, answers, grades on "end". */
    private final class Interviewer extends WebSocketListener {
        private static final double SPEECH_RMS = 500.0;
        private static final int SILENT_CHUNKS_TO_ANSWER = 6;
        private final Account account;
        private final JSONObject problem;
        private long heardBytes;
        private int speechChunks;
        private int silentRun;
        private boolean candidateSpeaking;
        private int turns;

        Interviewer(Account account, JSONObject problem) {
            this.account = account;
            this.problem = problem;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            status(webSocket, "listening");
        }

        private void status(WebSocket ws, String status) {
            ws.send(obj("type", "status", "status", status).toString());
        }

        @Override
        public synchronized void onMessage(WebSocket webSocket, ByteString bytes) {
            heardBytes += bytes.size();
            double sum = 0;
            for (int i = 0; i + 1 < bytes.size(); i += 2) {
                short s = (short) ((bytes.getByte(i) & 0xff) | (bytes.getByte(i + 1) << 8));
                sum += (double) s * s;
            }
            boolean speech = Math.sqrt(sum / Math.max(1, bytes.size() / 2)) > SPEECH_RMS;
            if (speech) {
                speechChunks++;
                silentRun = 0;
                candidateSpeaking = true;
            } else if (candidateSpeaking && ++silentRun >= SILENT_CHUNKS_TO_ANSWER) {
                // The candidate spoke, then paused: the interviewer answers with a short tone.
                candidateSpeaking = false;
                turns++;
                status(webSocket, "speaking");
                webSocket.send(tone(440.0 + 40 * turns, 300));
                status(webSocket, "listening");
            }
        }

        @Override
        public synchronized void onMessage(WebSocket webSocket, String text) {
            try {
                if (!"end".equals(new JSONObject(text).optString("type"))) return;
                status(webSocket, "analyzing");
                JSONObject autopsy = grade();
                synchronized (BackendStub.this) {
                    account.sessions.add(autopsy);
                }
                webSocket.send(obj("type", "autopsy", "autopsy", autopsy).toString());
                webSocket.close(1000, "graded");
            } catch (JSONException e) {
                webSocket.close(1011, e.getMessage());
            }
        }

        private ByteString tone(double hz, int ms) {
            int samples = 24000 * ms / 1000;
            byte[] pcm = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                short v = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 24000.0));
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            return ByteString.of(pcm);
        }

        /** Scores follow how much of the session was speech and how many answered turns it had. */
        private JSONObject grade() throws JSONException {
            int durationSec = (int) (heardBytes / 32000);
            int chunks = (int) Math.max(1, heardBytes / 3200);
            double talkRatio = Math.min(1.0, speechChunks / (double) chunks);
            JSONArray edges = problem.getJSONArray("key_edge_cases");
            JSONArray missed = new JSONArray();
            for (int i = turns; i < edges.length(); i++) missed.put(edges.get(i));
            double edgeScore = edges.length() == 0 ? 10.0 : 10.0 * (edges.length() - missed.length()) / edges.length();
            double communication = Math.round(10.0 * Math.min(1.0, talkRatio * 2));
            double complexity = Math.min(10.0, 4.0 * turns);
            double correctness = Math.min(10.0, 3.0 + 3.0 * turns * talkRatio);
            double score = Math.round((correctness + complexity + edgeScore + communication) / 4.0 * 10) / 10.0;
            boolean optimal = turns >= 2;
            String optimalBound = problem.getString("optimal_complexity");
            return obj("session_id", UUID.randomUUID().toString(),
                    "timestamp_utc", Instant.now().toString(),
                    "problem_id", problem.getString("id"), "duration_sec", durationSec,
                    "final_complexity", turns == 0 ? "Not evaluated" : optimal ? optimalBound : "Brute force",
                    "is_optimal", optimal, "score", score, "correctness_score", correctness,
                    "complexity_score", complexity, "edge_cases_score", edgeScore,
                    "communication_score", communication, "missed_edge_cases", missed,
                    "summary_feedback", missed.length() > 0
                            ? "Name the edge case \"" + missed.get(0) + "\" before you code."
                            : "You covered every edge case; keep tightening your bounds.");
        }
    }
}
