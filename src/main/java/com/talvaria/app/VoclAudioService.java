/*
 * Runs one live voice interview as a foreground service. startSession opens mic capture and
 * playback, starts a capture thread that sends PCM chunks over an OkHttp WebSocket, and connects.
 * The connection's listener plays binary frames, relays status messages, flushes playback on an
 * interruption and ends the session when the autopsy arrives. Session state lives in static
 * volatile fields, so screens poll it without binding. A stop sends an end message and waits up to
 * AUTOPSY_WAIT_MS for the autopsy. A lost connection is retried with growing delays, and
 * connection ids let callbacks from an abandoned socket be ignored.
 */
package com.talvaria.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONObject;

/**
 * Foreground service that runs one live voice interview: it captures the mic with
 * AudioStreamEngine, streams it to the backend's interview WebSocket, plays the interviewer's audio
 * and broadcasts status changes and the final autopsy. The screens read its state through the
 * static getters.
 */
public class VoclAudioService extends Service {
    private static final String TAG = "VoclAudioService";
    public static final String ACTION_STOP_SESSION = "com.talvaria.app.STOP_SESSION";
    public static final String ACTION_STATE_CHANGE = "com.talvaria.app.STATE_CHANGE";
    public static final String ACTION_SESSION_COMPLETE = "com.talvaria.app.SESSION_COMPLETE";
    private static final String CHANNEL_ID = "vocl_live_session";
    private static final int NOTIFICATION_ID = 4201;
    /**
     * Counts consecutive retries only, because onOpen resets the counter. Three losses with no
     * successful open between them use up the retries, and the next loss reports "error".
     */
    private static final int MAX_RECONNECTS = 3;
    /** Twenty all-zero 100 ms reads (2 s) mean the mic has stalled. */
    private static final int ZERO_READS_BEFORE_RESTART = 20;
    /** How long a stopped session waits for the server's autopsy before it ends anyway. */
    private static final long AUTOPSY_WAIT_MS = 8000L;

    /**
     * These fields are written from the capture thread, OkHttp callback threads and the main
     * thread, hence volatile. endSession clears only sessionActive and the audio level, so the
     * title, status and autopsy stay readable after the session ends.
     */
    private static volatile boolean sessionActive;
    private static volatile String activeProblemId;
    private static volatile String activeProblemTitle;
    private static volatile long sessionStartWallClockMs;
    private static volatile String currentStatus;
    private static volatile String lastAutopsyJson;
    private static volatile boolean micMuted;
    private static volatile float currentAudioLevel;

    /**
     * A read timeout of 0 disables it, so long quiet stretches on the interview socket are not
     * treated as failures.
     */
    private final OkHttpClient wsClient = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();
    /**
     * Carries the broadcasts, the autopsy fallback and the reconnect timers. endSession clears all
     * of them at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioStreamEngine engine;
    private volatile WebSocket socket;
    private Thread captureThread;
    private volatile boolean stopRequested;
    /**
     * Each connect takes a new id with ++connectionId, and each handled loss bumps it again.
     * Callbacks from a listener whose id no longer matches are dropped in onSocketLost.
     */
    private volatile int connectionId;
    private int reconnectAttempts;

    public static boolean isSessionActive() { return sessionActive; }
    public static String getActiveProblemId() { return activeProblemId; }
    public static String getActiveProblemTitle() { return activeProblemTitle; }
    public static long getSessionStartWallClockMs() { return sessionStartWallClockMs; }
    public static String getCurrentStatus() { return currentStatus; }
    public static String getLastAutopsyJson() { return lastAutopsyJson; }
    public static boolean isMicMuted() { return micMuted; }
    /**
     * When muted, the capture loop keeps reading and checking for stalls, but it sends nothing and
     * reports a level of 0.
     */
    public static void setMicMuted(boolean muted) { micMuted = muted; }
    public static float getCurrentAudioLevel() { return currentAudioLevel; }

    /** Clears the previous session's state and autopsy before a new session is started. */
    public static void prepareNewSession(String problemId, String title) {
        // Does not touch sessionActive or the start time; startSession sets those.
        activeProblemId = problemId;
        activeProblemTitle = title;
        lastAutopsyJson = null;
        currentStatus = null;
        micMuted = false;
        currentAudioLevel = 0f;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop is passed through whether or not a session runs, because stopSession checks for
        // itself. A start is ignored while a session is active, so a repeated start intent never
        // builds a second engine. A null intent is ignored, and START_NOT_STICKY keeps the system
        // from recreating the service after a kill.
        if (intent != null && ACTION_STOP_SESSION.equals(intent.getAction())) {
            stopSession();
        } else if (intent != null && !sessionActive) {
            startSession(intent.getStringExtra("problem_id"), intent.getStringExtra("problem_title"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Ends a session that is still running, so the socket, capture thread and engine are
        // released when the service is destroyed.
        if (sessionActive) endSession();
        super.onDestroy();
    }

    private void startSession(String problemId, String title) {
        activeProblemId = problemId;
        activeProblemTitle = title;
        // Declares the microphone foreground type on API 30 and later, and passes no type on older
        // versions.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(title),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE : 0);
        // Must be set before the capture thread starts, because captureLoop runs only while it is
        // true.
        sessionActive = true;
        stopRequested = false;
        reconnectAttempts = 0;
        sessionStartWallClockMs = System.currentTimeMillis();
        setStatus("connecting");

        // Capture and playback are both started before the socket exists. Chunks read before
        // connect() sets the socket are dropped, because the loop sends only when a socket exists.
        engine = new AudioStreamEngine();
        engine.initCapture();
        engine.initPlayback();
        engine.startCapture();
        engine.startPlayback();
        captureThread = new Thread(this::captureLoop, "vocl-capture");
        captureThread.start();
        connect();
    }

    private Notification buildNotification(String title) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Channels exist only from API 26. Creating the same channel again on later sessions has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "Live drill", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_mic_black)
                .setContentTitle(title != null ? title : "Live voice drill")
                .setContentText("Interview in progress")
                .setOngoing(true)
                .build();
    }

    private void connect() {
        // A missing id is sent as an empty query value. The token is read on every connect, so a
        // reconnect uses whatever token is stored at that moment.
        String problemId = activeProblemId != null ? activeProblemId : "";
        Request request = new Request.Builder()
                .url(BackendConfig.BASE_WS_URL + "/ws/interview?problem_id="
                        + URLEncoder.encode(problemId, StandardCharsets.UTF_8))
                .header("Authorization", "Bearer " + AuthTokenStore.get(this))
                .build();
        // The id is taken before the listener is built, so each listener carries the id of its own
        // connection.
        socket = wsClient.newWebSocket(request, new SessionListener(++connectionId));
    }

    /** Sends each 100 ms mic chunk while the mic is not muted; the read itself paces the loop. */
    private void captureLoop() {
        // Counts consecutive reads whose samples are all zero. Any non-zero sample resets the
        // count.
        int zeroReads = 0;
        while (sessionActive) {
            AudioStreamEngine current = engine;
            byte[] chunk = current != null ? current.readCaptureChunk() : null;
            // Either the engine is gone or the read produced nothing. Sleeping 100 ms keeps the
            // loop from spinning.
            if (chunk == null) {
                currentAudioLevel = 0f;
                sleepQuietly(100L);
                continue;
            }
            double sumSquares = 0;
            boolean allZero = true;
            for (int i = 0; i + 1 < chunk.length; i += 2) {
                // Decodes a signed 16-bit little-endian sample: the low byte is masked, and the
                // high byte keeps its sign through the shift. For example, bytes 0x00 and 0xFF
                // give -256. A trailing odd byte is skipped by the loop bound.
                short s = (short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8));
                if (s != 0) allZero = false;
                sumSquares += (double) s * s;
            }
            zeroReads = allZero ? zeroReads + 1 : 0;
            // After 20 all-zero chunks in a row, capture is restarted. The check runs before the
            // mute test, so a stall is also caught while muted.
            if (zeroReads >= ZERO_READS_BEFORE_RESTART) {
                current.restartCapture();
                zeroReads = 0;
            }
            if (micMuted) {
                currentAudioLevel = 0f;
                continue;
            }
            // RMS over the chunk's sample count. max(1, ...) avoids a division by zero for chunks
            // of 0 or 1 bytes. Dividing by 8192 and capping at 1 maps an RMS of 4096 to 0.5, and
            // 16384 or more to 1.0.
            double rms = Math.sqrt(sumSquares / Math.max(1, chunk.length / 2));
            currentAudioLevel = (float) Math.min(1.0, rms / 8192.0);
            WebSocket ws = socket;
            // The socket is read once into a local because endSession or onSocketLost may null it
            // at any moment. After a stop request, only the end message goes out.
            if (ws != null && !stopRequested) ws.send(ByteString.of(chunk));
        }
    }

    private static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The loop itself exits on sessionActive, and the
            // interrupt only cuts a pending sleep short.
            Thread.currentThread().interrupt();
        }
    }

    private void setStatus(String status) {
        // The static status changes at once on the calling thread, while the broadcast waits on
        // the main queue. A poller can therefore see the new status before receivers get the
        // intent.
        currentStatus = status;
        broadcast(new Intent(ACTION_STATE_CHANGE).putExtra("status", status));
    }

    /** Sends on the main thread, in order, from whichever thread the news came. */
    private void broadcast(Intent intent) {
        // setPackage limits delivery to this app. Posting through one handler keeps broadcasts in
        // the order they were raised.
        mainHandler.post(() -> sendBroadcast(intent.setPackage(getPackageName())));
    }

    /** End & grade: asks the server for the autopsy, and ends anyway if none comes in time. */
    private void stopSession() {
        if (!sessionActive) return;
        stopRequested = true;
        WebSocket ws = socket;
        // OkHttp's send returns false when the message cannot be queued, for example on a closing
        // socket. With no socket or a failed send, no autopsy can come, so the session ends now.
        if (ws == null || !ws.send("{\"type\":\"end\"}")) {
            endSession();
            return;
        }
        // Fallback that ends the session after AUTOPSY_WAIT_MS. endSession's
        // removeCallbacksAndMessages cancels it when the autopsy arrives first.
        mainHandler.postDelayed(() -> {
            if (sessionActive) endSession();
        }, AUTOPSY_WAIT_MS);
    }

    /**
     * Synchronized with onSocketLost. The sessionActive guard makes repeat calls from the autopsy,
     * the fallback, a socket loss or onDestroy return at once.
     */
    private synchronized void endSession() {
        if (!sessionActive) return;
        // Cleared first so the capture loop exits and any later call returns early.
        sessionActive = false;
        currentAudioLevel = 0f;
        // Removes every pending runnable on the main handler: reconnect timers, the autopsy
        // fallback and any broadcast not yet sent.
        mainHandler.removeCallbacksAndMessages(null);
        WebSocket ws = socket;
        // Nulled before closing so the capture loop stops sending at once. Close callbacks that
        // follow reach onSocketLost, which returns because sessionActive is already false.
        socket = null;
        if (ws != null) ws.close(1000, "session ended");
        if (captureThread != null) {
            // The interrupt wakes the loop from sleepQuietly. The join waits at most 500 ms for
            // the loop to exit before the engine is released.
            captureThread.interrupt();
            try {
                captureThread.join(500L);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        if (engine != null) engine.release();
        engine = null;
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    /** A failure or close of the current connection; a stale connection's news is dropped. */
    private synchronized void onSocketLost(int id, String reason) {
        // Ignores news from a superseded connection or an ended session. Bumping connectionId
        // makes any further callback from the same listener, such as onFailure after onClosing,
        // stale, so each loss is handled once.
        if (id != connectionId || !sessionActive) return;
        connectionId++;
        socket = null;
        // After a stop request, a lost socket means no autopsy will arrive, so the session ends
        // without waiting for the fallback.
        if (stopRequested) {
            mainHandler.post(this::endSession);
            return;
        }
        Log.w(TAG, "Interview socket lost: " + reason);
        // Linear backoff: retry 1 after 1 s, retry 2 after 2 s, retry 3 after 3 s. On the loss
        // after that, status becomes "error" while the session stays active with no socket.
        if (reconnectAttempts < MAX_RECONNECTS) {
            reconnectAttempts++;
            setStatus("reconnecting");
            mainHandler.postDelayed(() -> {
                // Checked again, because the session may have ended or been stopped during the
                // delay.
                if (sessionActive && !stopRequested) connect();
            }, 1000L * reconnectAttempts);
        } else {
            setStatus("error");
        }
    }

    private final class SessionListener extends WebSocketListener {
        private final int id;

        SessionListener(int id) {
            this.id = id;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // A successful open restores the full retry budget. The status stays "connecting" or
            // "reconnecting" until the server sends one.
            reconnectAttempts = 0;
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            AudioStreamEngine current = engine;
            // Binary frames are interviewer audio and are written straight to playback.
            if (current != null) current.writePlaybackData(bytes.toByteArray());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject msg = new JSONObject(text);
                // optString yields an empty string for a missing type, and such a message falls to
                // default and is ignored.
                switch (msg.optString("type")) {
                    case "status":
                        // A status message without a status field counts as "listening".
                        setStatus(msg.optString("status", "listening"));
                        break;
                    case "interrupted":
                        AudioStreamEngine current = engine;
                        // Drops queued interviewer audio so playback stops at once when the server
                        // reports an interruption.
                        if (current != null) current.flushPlayback();
                        break;
                    case "autopsy":
                        JSONObject autopsy = msg.optJSONObject("autopsy");
                        // A missing or non-object autopsy is stored as an empty string. The
                        // completion broadcast is posted before endSession, and the handler's
                        // order makes it go out before endSession clears the queue.
                        lastAutopsyJson = autopsy != null ? autopsy.toString() : "";
                        broadcast(new Intent(ACTION_SESSION_COMPLETE).putExtra("autopsy", lastAutopsyJson));
                        mainHandler.post(VoclAudioService.this::endSession);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A malformed message is logged and skipped. The connection is kept.
                Log.w(TAG, "Bad interview message: " + e.getMessage());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with a normal close, then handles it as a lost
            // connection.
            webSocket.close(1000, null);
            onSocketLost(id, "closed " + code);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // getMessage may be null, and String.valueOf turns that into "null".
            onSocketLost(id, String.valueOf(t.getMessage()));
        }
    }
}
