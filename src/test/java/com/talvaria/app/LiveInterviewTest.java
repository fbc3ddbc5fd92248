/*
 * Robolectric tests that drive a live interview through MainActivity, the brief,
 * LiveInterviewActivity and VoclAudioService. An installed DeviceMicrophone supplies capture
 * input, and BackendStub answers the interview socket. Service starts are only recorded, so
 * startDrill builds the service from the recorded intent and delivers its start command. The stop
 * intent is later delivered the same way. Tests follow the status broadcasts recorded on the
 * application and the service's static getters. They idle the main looper so posted broadcasts,
 * timers and screen updates run.
 */
package com.talvaria.app;

import static com.talvaria.app.AppHarness.text;
import static com.talvaria.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talvaria.stub.BackendStub;
import com.talvaria.stub.DeviceMicrophone;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LiveInterviewTest {
    private BackendStub stub;
    private Application app;
    private ActivityController<MainActivity> main;
    private ServiceController<VoclAudioService> service;

    @Before
    public void setUp() throws Exception {
        stub = AppHarness.freshApp();
        stub.addAccount("lin@example.com", "secret-pass");
        AppHarness.signIn(stub, "lin@example.com");
        app = RuntimeEnvironment.getApplication();
        // With RECORD_AUDIO granted, Start goes straight to the live screen instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main = AppHarness.launch(MainActivity.class);
        // startDrill looks problems up in the bootstrap data, so the test waits until the
        // catalogue has loaded.
        waitFor("bootstrap", () -> main.get().getCurrentBootstrapData().problemsById.containsKey("two-sum"));
    }

    @After
    public void tearDown() throws Exception {
        // Destroying a still-active service runs endSession, closing its socket and releasing the
        // engine. BackendStub.start restores the backend that the reconnect test stops.
        if (service != null && VoclAudioService.isSessionActive()) service.destroy();
        BackendStub.start();
    }

    /** The brief's Start, as a user reaches it from a drill row, then the service the system starts. */
    private ActivityController<LiveInterviewActivity> startDrill(String problemId) {
        main.get().launchLiveInterview(main.get().getCurrentBootstrapData().findProblem(problemId));
        Intent briefIntent = shadowOf(main.get()).getNextStartedActivity();
        ProblemBriefActivity brief = Robolectric.buildActivity(ProblemBriefActivity.class, briefIntent).setup().get();
        brief.findViewById(R.id.btnStartAudioSession).performClick();
        Intent liveIntent = shadowOf(brief).getNextStartedActivity();
        assertEquals(LiveInterviewActivity.class.getName(), liveIntent.getComponent().getClassName());
        ActivityController<LiveInterviewActivity> live =
                Robolectric.buildActivity(LiveInterviewActivity.class, liveIntent).setup();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        // The start command goes in with start id 1, and onStartCommand then opens the session
        // from the intent's problem extras.
        service = Robolectric.buildService(VoclAudioService.class, serviceIntent).create().startCommand(0, 1);
        return live;
    }

    private List<String> statuses() {
        List<String> out = new ArrayList<>();
        // Broadcasts come back in the order they were sent, so the list holds every status the
        // service raised so far.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.talvaria.app.STATE_CHANGE".equals(i.getAction())) out.add(i.getStringExtra("status"));
        }
        return out;
    }

    @Test
    public void liveInterviewTalksToTheInterviewerAndPausesTheMic() throws Exception {
        DeviceMicrophone mic = DeviceMicrophone.install();
        ActivityController<LiveInterviewActivity> live = startDrill("two-sum");
        LiveInterviewActivity screen = live.get();
        assertEquals("Two Sum", text(screen, R.id.tvLiveProblemTitle));
        waitFor("listening", () -> "LISTENING".equals(text(screen, R.id.tvLiveStateCaption)));
        // The first status is the "connecting" that startSession raises before any server message.
        assertEquals("connecting", statuses().get(0));

        mic.speak(600);
        // Waits for a "speaking" status and then a return to "listening", which shows a full
        // exchange with the interviewer.
        waitFor("the interviewer's answer", () -> statuses().contains("speaking")
                && "listening".equals(VoclAudioService.getCurrentStatus()));
        assertEquals("LISTENING", text(screen, R.id.tvLiveStateCaption));

        assertEquals("00:00", text(screen, R.id.tvLiveTimer));
        // The timer counts from sessionStartWallClockMs, which is real wall-clock time, so a real
        // sleep is needed. Idling the looper then lets the screen refresh its timer text.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(screen, R.id.tvLiveTimer).matches("00:0[1-9]"));

        // Pause toggles the service's static micMuted, and the caption follows it each way.
        screen.findViewById(R.id.btnPauseMic).performClick();
        assertTrue(VoclAudioService.isMicMuted());
        assertEquals("PAUSED", text(screen, R.id.tvLiveStateCaption));
        screen.findViewById(R.id.btnPauseMic).performClick();
        assertFalse(VoclAudioService.isMicMuted());
        assertEquals("LISTENING", text(screen, R.id.tvLiveStateCaption));
    }

    @Test
    public void minimizeShowsTheFloatingCardAndTappingItResumesTheSession() throws Exception {
        DeviceMicrophone.install();
        LiveInterviewActivity screen = startDrill("url-shortener").get();
        waitFor("listening", () -> "listening".equals(VoclAudioService.getCurrentStatus()));

        screen.findViewById(R.id.btnMinimizeDrill).performClick();
        // Minimizing finishes only the screen. The service keeps running, so MainActivity shows
        // the floating card with the title and elapsed time on resume.
        assertTrue(screen.isFinishing());
        Thread.sleep(1100);
        main.pause().resume();
        assertTrue(AppHarness.shown(main.get().findViewById(R.id.cardResumeLiveDrill)));
        assertEquals("Design a High-Scale URL Shortener", text(main.get(), R.id.tvFloatingProblemTitle));
        assertTrue(text(main.get(), R.id.tvFloatingTimer).matches("00:0[1-9]"));
        shadowOf(Looper.getMainLooper()).idle();
        View card = main.get().findViewById(R.id.cardResumeLiveDrill);
        assertTrue("the cut title fades out", AppHarness.shown(main.get().findViewById(R.id.viewFloatingTitleFade)));
        assertEquals("one row high", main.get().findViewById(R.id.btnFloatingResumePill).getHeight(),
                card.getHeight() - card.getPaddingTop() - card.getPaddingBottom());

        main.get().findViewById(R.id.cardResumeLiveDrill).performClick();
        Intent resume = shadowOf(main.get()).getNextStartedActivity();
        LiveInterviewActivity back = Robolectric.buildActivity(LiveInterviewActivity.class, resume).setup().get();
        assertEquals("Design a High-Scale URL Shortener", text(back, R.id.tvLiveProblemTitle));
        assertEquals("LISTENING", text(back, R.id.tvLiveStateCaption));
        // startDrill already consumed the only recorded service start, so null shows resuming
        // starts no second session.
        assertNull("no second session is started", shadowOf(app).getNextStartedService());
    }

    @Test
    public void endAndGradeDeliversTheAutopsyAndOpensGrades() throws Exception {
        DeviceMicrophone mic = DeviceMicrophone.install();
        LiveInterviewActivity screen = startDrill("longest-palindrome").get();
        waitFor("listening", () -> "listening".equals(VoclAudioService.getCurrentStatus()));
        mic.speak(800);
        waitFor("an answer", () -> statuses().contains("speaking"));

        screen.findViewById(R.id.btnEndInterview).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.talvaria.app.STOP_SESSION", stop.getAction());
        // Delivered as start id 2, the stop makes the service send the end message. The server's
        // autopsy then ends the session, and the screen finishes and opens grades.
        service.withIntent(stop).startCommand(0, 2);
        waitFor("grades", screen::isFinishing);

        assertFalse(VoclAudioService.isSessionActive());
        VoclModels.BootstrapData cached = BootstrapCache.load(screen);
        // The graded session is expected to be the last one in the cached bootstrap.
        VoclModels.SessionItem graded = cached.sessions.get(cached.sessions.size() - 1);
        assertEquals("longest-palindrome", graded.problemId);
        assertTrue("the interviewer heard the session", graded.durationSec >= 1);
        Intent toGrades = shadowOf(screen).getNextStartedActivity();
        assertEquals("grades", toGrades.getStringExtra("open_tab"));
        // Delivering the grades intent to the running MainActivity switches it to the Grades tab
        // showing this autopsy.
        main.newIntent(toGrades);
        waitFor("grades tab", () -> AppHarness.shown(main.get().findViewById(R.id.layoutGradesContent)));
        assertEquals("Longest Palindromic Substring", text(main.get(), R.id.tvAutopsyProblemTitle));
        assertEquals(String.valueOf(graded.normalizedPercentScore()), text(main.get(), R.id.tvAutopsyScore));
    }

    @Test
    public void endAndGradeWithoutAnAnswerStillOpensGradesAfterTheFallback() throws Exception {
        DeviceMicrophone.install();
        LiveInterviewActivity screen = startDrill("two-sum").get();
        // The stop intent is never delivered to the service here, so no autopsy comes and the
        // screen's own fallback has to open grades.
        screen.findViewById(R.id.btnEndInterview).performClick();
        assertEquals("Grading session…", text(screen, R.id.btnEndInterview));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8400));
        assertFalse(screen.isFinishing());
        // 8400 ms is not enough and 8600 ms is, which bounds the screen's fallback delay between
        // the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.isFinishing());
        assertEquals("grades", shadowOf(screen).getNextStartedActivity().getStringExtra("open_tab"));
    }

    @Test
    public void lostConnectionReconnectsAndGivesUpAfterItsRetries() throws Exception {
        DeviceMicrophone.install();
        LiveInterviewActivity screen = startDrill("two-sum").get();
        waitFor("listening", () -> "listening".equals(VoclAudioService.getCurrentStatus()));
        // Stopping the backend drops the socket. The service then retries after 1, 2 and 3 s.
        BackendStub.stop();
        waitFor("reconnecting", () -> "RECONNECTING…".equals(text(screen, R.id.tvLiveStateCaption)));
        // Each round advances looper time by a second so retry timers fire, and the real sleep
        // lets connection attempts fail on OkHttp threads. It stops once status reaches "error" or
        // after 100 rounds.
        for (int i = 0; i < 100 && !"error".equals(VoclAudioService.getCurrentStatus()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CONNECTION INTERRUPTED", text(screen, R.id.tvLiveStateCaption));
        // Exactly three reconnect statuses match MAX_RECONNECTS. Giving up leaves the session
        // active rather than ending it.
        assertEquals(3, java.util.Collections.frequency(statuses(), "reconnecting"));
        assertTrue(VoclAudioService.isSessionActive());
    }
}
