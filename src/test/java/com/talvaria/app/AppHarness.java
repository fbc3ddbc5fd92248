package com.talvaria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import com.talvaria.stub.BackendStub;

import java.lang.reflect.Field;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the app's tests: a fresh app against the backend stand-in, and waiting. */
final class AppHarness {
    private AppHarness() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts (or resets) the stand-in and drops what the app keeps in static fields. */
    static BackendStub freshApp() throws Exception {
        BackendStub stub = BackendStub.start();
        setStatic(VoclApiClient.class, "instance", null);
        setStatic(VoclAudioService.class, "sessionActive", false);
        setStatic(VoclAudioService.class, "sessionStartWallClockMs", 0L);
        VoclAudioService.prepareNewSession(null, null);
        BootstrapCache.invalidateMemory();
        return stub;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Signs the stand-in's account in as LoginActivity would leave it. */
    static void signIn(BackendStub stub, String email) {
        AuthTokenStore.saveTokens(context(), stub.issueToken(email), stub.issueRefreshToken(email));
    }

    /** Runs the main looper until the condition holds, as network answers arrive on other threads. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("Timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** A graded session of the form the interviewer stores, finished the given days ago. */
    static JSONObject session(String problemId, int daysAgo, double score, String... missed) throws Exception {
        return new JSONObject().put("session_id", problemId + daysAgo + score)
                .put("timestamp_utc", OffsetDateTime.now(ZoneOffset.UTC).minusDays(daysAgo).toString())
                .put("problem_id", problemId).put("duration_sec", 300).put("final_complexity", "O(N)")
                .put("is_optimal", score >= 7).put("score", score).put("correctness_score", score)
                .put("complexity_score", 6).put("edge_cases_score", 5).put("communication_score", 9)
                .put("missed_edge_cases", new JSONArray(java.util.Arrays.asList(missed)))
                .put("summary_feedback", "Feedback for " + problemId);
    }

    /** MainActivity for a signed-in user, once its first bootstrap answer is shown. */
    static MainActivity signedInMain(BackendStub stub, String email) throws InterruptedException {
        signIn(stub, email);
        MainActivity main = launch(MainActivity.class).get();
        waitFor("bootstrap", () -> email.equals(main.getCurrentBootstrapData().user.email));
        return main;
    }

    /** A pull to refresh as the user's swipe ends it: the spinner shows and the listener runs. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
