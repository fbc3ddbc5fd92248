package com.talvaria.app;

import static com.talvaria.app.AppHarness.session;
import static com.talvaria.app.AppHarness.shown;
import static com.talvaria.app.AppHarness.text;
import static com.talvaria.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaria.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Grades and Profile tabs, the cached start and opening a tab by intent. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * The local part "kim.lee" becomes the name "kim lee" in the stub's bootstrap answer.
     */
    private static final String EMAIL = "kim.lee@example.com";
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = AppHarness.freshApp();
        stub.addAccount(EMAIL, "secret-pass");
    }

    @After
    public void restartStub() throws Exception {
        BackendStub.start();
    }

    @Test
    public void gradesWithoutSessionsShowTheEmptyCard() throws Exception {
        MainActivity main = AppHarness.signedInMain(stub, EMAIL);
        main.selectTab(MainActivity.TAB_GRADES);
        assertTrue(shown(main.findViewById(R.id.cardGradesEmpty)));
        assertFalse(shown(main.findViewById(R.id.layoutGradesContent)));
    }

    @Test
    public void gradesSummariseTheLastFiveAndShowEachAutopsy() throws Exception {
        // Six sessions are listed oldest first. The second argument to session() counts down from
        // 5 to 0, and the last entry (7.4 on longest-palindrome) is the one the screen is expected
        // to treat as newest.
        double[] scores = {3.0, 6.2, 7.0, 8.0, 9.0, 7.4};
        String[] problems = {"two-sum", "two-sum", "url-shortener", "memory-leak", "two-sum", "longest-palindrome"};
        for (int i = 0; i < scores.length; i++) {
            stub.addSession(EMAIL, session(problems[i], scores.length - 1 - i, scores[i], "Even-length palindromes"));
        }
        MainActivity main = AppHarness.signedInMain(stub, EMAIL);
        main.selectTab(MainActivity.TAB_GRADES);
        // The average covers the newest five sessions and leaves out the oldest 3.0: (6.2 + 7.0 +
        // 8.0 + 9.0 + 7.4) / 5 = 7.52, shown as 75.
        assertEquals("75", text(main, R.id.tvAvgScore));
        assertEquals("↑ 12 pts", text(main, R.id.tvTrendDelta));
        // The count covers all six sessions, not only the five in the average.
        assertEquals("View all sessions (6)  →", text(main, R.id.btnToggleSessions));
        assertEquals("Latest autopsy", text(main, R.id.tvAutopsyHeading));
        assertEquals("Today", text(main, R.id.tvAutopsyDate));
        // The latest score, 7.4 on the ten-point scale, is shown as 74.
        assertEquals("74", text(main, R.id.tvAutopsyScore));
        assertEquals("Longest Palindromic Substring", text(main, R.id.tvAutopsyProblemTitle));
        assertEquals("5 min · DSA · Optimal", text(main, R.id.tvAutopsyMeta));
        assertEquals("7/10", text(main, R.id.tvValCorrectness));
        assertEquals(70, ((ProgressBar) main.findViewById(R.id.barCorrectness)).getProgress());
        assertEquals("• Even-length palindromes",
                ((TextView) ((LinearLayout) main.findViewById(R.id.containerEdgeChips)).getChildAt(0)).getText().toString());
        assertEquals("Feedback for longest-palindrome", text(main, R.id.tvNextTimeFeedback));

        RecyclerView history = main.findViewById(R.id.rvSessionHistory);
        assertEquals(6, history.getAdapter().getItemCount());
        // RecyclerView creates row views only when it lays them out, hence the wait until position
        // 5 has a view holder.
        waitFor("history rows", () -> history.findViewHolderForAdapterPosition(5) != null);
        TextView newest = history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvHistoryTitle);
        assertEquals("Longest Palindromic Substring", newest.getText().toString());
        // Position 5 is the oldest session, the 3.0 on two-sum. Clicking it replaces the latest
        // autopsy in the card.
        history.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("Session autopsy", text(main, R.id.tvAutopsyHeading));
        assertEquals("30", text(main, R.id.tvAutopsyScore));
        assertEquals("Two Sum", text(main, R.id.tvAutopsyProblemTitle));

        main.findViewById(R.id.btnToggleSessions).performClick();
        assertFalse(shown(history));
    }

    @Test
    public void profileShowsTheUserStreakAndQuota() throws Exception {
        stub.addSession(EMAIL, session("two-sum", 0, 8.0));
        stub.addSession(EMAIL, session("two-sum", 1, 7.0));
        stub.setQuota(EMAIL, 20.0, false);
        MainActivity main = AppHarness.signedInMain(stub, EMAIL);
        main.selectTab(MainActivity.TAB_PROFILE);
        assertEquals("KL", text(main, R.id.tvAvatarInitials));
        assertEquals("kim lee", text(main, R.id.tvProfileName));
        // The streak of 2 requires the two sessions to be on consecutive days ending today or
        // yesterday.
        assertEquals("2 drills • 2d streak", text(main, R.id.tvProfileSubMeta));
        // The stub adds duration only for sessions dated today (UTC), so 5.0 is one session's
        // minutes. That leaves 20.0 - 5.0 = 15.0 and a bar at 5 / 20 = 25.
        assertEquals("15.0 min left", text(main, R.id.tvQuotaRemaining));
        assertEquals("5.0 / 20.0 min used today", text(main, R.id.tvQuotaDetail));
        assertEquals(25, ((ProgressBar) main.findViewById(R.id.progressQuota)).getProgress());
        assertEquals("Pro", text(main, R.id.tvMembershipBadge));
        main.findViewById(R.id.rowAccount).performClick();
        assertEquals("Pocket Mode • Hardware Echo Cancellation Active", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rowMembership).performClick();
        assertEquals("Vocl Pro • Gemini Live Socratic Voice Engine", ShadowToast.getTextOfLatestToast());

        // The change reaches the app only through a new bootstrap answer, so one is requested
        // here. With unlimited set, the bar shows full at 100.
        stub.setQuota(EMAIL, 20.0, true);
        main.refreshBootstrap(null);
        waitFor("unlimited", () -> "Unlimited".equals(text(main, R.id.tvMembershipBadge)));
        assertEquals("Unlimited", text(main, R.id.tvQuotaRemaining));
        assertEquals("Unlimited · 5.0 min used today", text(main, R.id.tvQuotaDetail));
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.progressQuota)).getProgress());
    }

    @Test
    public void leavingBeforeAPullToRefreshAnswersIsSafeOnEveryTab() throws Exception {
        AppHarness.signIn(stub, EMAIL);
        for (int swipe : new int[]{R.id.swipeRefreshDrills, R.id.swipeRefreshGrades, R.id.swipeRefreshProfile}) {
            // Zero latency lets the first bootstrap load quickly. The 500 ms set afterwards
            // applies only to the pull-to-refresh answer.
            stub.setLatencyMs(0);
            ActivityController<MainActivity> controller = AppHarness.launch(MainActivity.class);
            MainActivity main = controller.get();
            waitFor("bootstrap", () -> EMAIL.equals(main.getCurrentBootstrapData().user.email));
            // This is the count before the refresh; the stub's next answer carries one more
            // session.
            int sessions = main.getCurrentBootstrapData().sessions.size();
            stub.addSession(EMAIL, session("two-sum", 0, 8.0));
            stub.setLatencyMs(500);
            AppHarness.pullToRefresh(main.findViewById(swipe));
            // The activity is destroyed while the refresh answer is still delayed. The wait below
            // passes only if that late answer is handled and the data updated without a crash.
            controller.pause().stop().destroy();
            waitFor("the refresh", () -> main.getCurrentBootstrapData().sessions.size() == sessions + 1);
        }
    }

    @Test
    public void cachedDataShowsFirstAndANetworkFailureKeepsIt() throws Exception {
        stub.addSession(EMAIL, session("two-sum", 0, 8.0));
        AppHarness.signIn(stub, EMAIL);
        // The cached email and name differ from the stub's, so the profile shows which source its
        // values came from.
        BootstrapCache.saveRaw(AppHarness.context(),
                "{\"user\":{\"email\":\"cached@example.com\",\"name\":\"Cached Person\"},\"sessions\":[]}");
        BootstrapCache.invalidateMemory();
        // A 1.5 s latency holds back the network answer long enough to check the cached profile
        // first.
        stub.setLatencyMs(1500);
        MainActivity main = AppHarness.launch(MainActivity.class).get();
        main.selectTab(MainActivity.TAB_PROFILE);
        assertEquals("cached@example.com", text(main, R.id.tvProfileEmail));
        waitFor("network answer", () -> EMAIL.equals(text(main, R.id.tvProfileEmail)));
        // A single session dated today gives 1 drill and a 1-day streak.
        assertEquals("1 drill • 1d streak", text(main, R.id.tvProfileSubMeta));

        BackendStub.stop();
        boolean[] done = {false};
        main.refreshBootstrap(() -> done[0] = true);
        waitFor("failure", () -> done[0]);
        assertEquals(EMAIL, text(main, R.id.tvProfileEmail));
        assertFalse(main.isFinishing());
    }

    @Test
    public void openTabExtraSelectsTheTab() throws Exception {
        AppHarness.signIn(stub, EMAIL);
        Intent intent = new Intent(AppHarness.context(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_OPEN_TAB, MainActivity.TAB_PROFILE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // The launch intent's extra selects the profile tab before any tab is clicked.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PROFILE).isHidden());
        assertTrue(shown(main.findViewById(R.id.dotTabProfile)));

        // A new intent to the running activity switches tabs too, hiding the one shown before.
        controller.newIntent(new Intent(main, MainActivity.class)
                .putExtra(MainActivity.EXTRA_OPEN_TAB, MainActivity.TAB_GRADES));
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_GRADES).isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_PROFILE).isHidden());
    }
}
