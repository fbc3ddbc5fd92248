/*
 * Robolectric tests of the Drills tab in MainActivity and of ProblemBriefActivity, run against a
 * BackendStub account with two graded sessions. setUp resets the app's static state, signs in and
 * waits for the first bootstrap to show. Robolectric records started activities instead of running
 * them, so each test takes the intent MainActivity recorded and builds the brief from it. The last
 * test builds brief intents by hand to check how the metric tiles are derived from constraint and
 * optimal texts.
 */
package com.talvaria.app;

import static com.talvaria.app.AppHarness.session;
import static com.talvaria.app.AppHarness.text;
import static com.talvaria.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvaria.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Drills tab and the problem brief it opens. */
@RunWith(RobolectricTestRunner.class)
public class DrillsTest {
    private BackendStub stub;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // freshApp resets the backend and the app's static fields, so no session, client or cached
        // bootstrap leaks between tests.
        stub = AppHarness.freshApp();
        stub.addAccount("dee@example.com", "secret-pass");
        // One two-sum session from a day ago scoring 8.24 and one memory-leak session today
        // scoring 5.0. The streak, score badge and hero expectations below depend on these two.
        stub.addSession("dee@example.com", session("two-sum", 1, 8.24));
        stub.addSession("dee@example.com", session("memory-leak", 0, 5.0));
        main = AppHarness.signedInMain(stub, "dee@example.com");
    }

    private View row(int position) {
        RecyclerView rv = main.findViewById(R.id.rvDrills);
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so only the
        // first rows are used.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getNextStartedActivity removes the recorded intent from the queue, so each call matches one
     * click.
     */
    private ProblemBriefActivity openedBrief() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ProblemBriefActivity.class, intent).setup().get();
    }

    @Test
    public void drillsAreListedFilteredAndHeadedByTheRecommendation() throws Exception {
        assertEquals("6 drills", text(main, R.id.tvDrillsCount));
        // The header's grandparent is the scrolling container, and a scrollY of 0 means the tab
        // opens at the top.
        assertEquals("opens at its top", 0, ((View) main.findViewById(R.id.tvDrillsHeader).getParent().getParent()).getScrollY());
        assertEquals("2d streak", text(main, R.id.tvStreakPill));
        View first = row(0);
        assertEquals("Two Sum", ((android.widget.TextView) first.findViewById(R.id.tvDrillTitle)).getText().toString());
        assertEquals("8m", ((android.widget.TextView) first.findViewById(R.id.tvDrillDuration)).getText().toString());
        // 8.24 is shown to one decimal as 8.2, with 1x for the single session. Row 1 has no
        // session, so its badge is hidden.
        assertEquals("Best 8.2/10 · 1x", ((android.widget.TextView) first.findViewById(R.id.tvDrillScoreBadge)).getText().toString());
        assertFalse(AppHarness.shown(row(1).findViewById(R.id.tvDrillScoreBadge)));

        // With memory-leak scored 5.0 today, the hero is expected to offer it as a spaced retry.
        assertEquals("Spaced Retry", text(main, R.id.tvHeroSubTag));
        assertEquals("Trace a Memory Leak", text(main, R.id.tvHeroTitle));
        assertEquals("● MEDIUM", text(main, R.id.tvHeroDifficulty));
        assertEquals("O(1) time", text(main, R.id.tvHeroComplexity));

        // The three category chips are expected to split the six drills into 2, 1 and 3, and All
        // restores the full count.
        main.findViewById(R.id.chipDebugging).performClick();
        assertEquals("2 drills", text(main, R.id.tvDrillsCount));
        main.findViewById(R.id.chipSystemDesign).performClick();
        assertEquals("1 drill", text(main, R.id.tvDrillsCount));
        main.findViewById(R.id.chipDsa).performClick();
        assertEquals("3 drills", text(main, R.id.tvDrillsCount));
        main.findViewById(R.id.chipAll).performClick();
        assertEquals("6 drills", text(main, R.id.tvDrillsCount));
    }

    @Test
    public void pullToRefreshReloadsTheDrills() throws Exception {
        // A later 9.0 on memory-leak should move the hero off the retry to the next unpractised
        // drill once the data is reloaded.
        stub.addSession("dee@example.com", session("memory-leak", 0, 9.0));
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshDrills);
        AppHarness.pullToRefresh(swipe);
        // pullToRefresh calls the listener directly. The spinner clears only when the reload has
        // finished, so waiting on it waits for the new data.
        waitFor("refresh", () -> !swipe.isRefreshing());
        assertEquals("Up Next", text(main, R.id.tvHeroSubTag));
        assertEquals("Longest Palindromic Substring", text(main, R.id.tvHeroTitle));
    }

    @Test
    public void drillRowOpensItsBriefWithMetricsAndHints() {
        row(0).performClick();
        ProblemBriefActivity brief = openedBrief();
        assertEquals("Two Sum", text(brief, R.id.tvBriefHeadline));
        assertEquals("⏱ 8 min", text(brief, R.id.tvBriefDurationBadge));
        assertEquals("● DSA", text(brief, R.id.tvBriefCategoryTag));
        assertEquals("EASY", text(brief, R.id.tvBriefDiffBadge));
        assertEquals("N ≤ 10⁴", text(brief, R.id.tvMetricInput));
        assertEquals("O(N)", text(brief, R.id.tvMetricTarget));
        assertEquals("O(N)", text(brief, R.id.tvMetricSpace));
        // Constraints and edge cases are each rendered as bullet lines joined by newlines.
        assertEquals("• 2 <= len(nums) <= 10^4\n• Exactly one valid answer exists", text(brief, R.id.tvBriefConstraintsList));
        assertEquals("• Duplicate values\n• Negative integers", text(brief, R.id.tvBriefEdgeCasesList));

        View hints = brief.findViewById(R.id.layoutHintsBody);
        // Each tap on the accordion card toggles the hints body, so two taps show and then hide
        // it.
        brief.findViewById(R.id.cardHintsAccordion).performClick();
        assertTrue(AppHarness.shown(hints));
        assertEquals("Target: O(N) time, O(N) space", text(brief, R.id.tvBriefFullTarget));
        brief.findViewById(R.id.cardHintsAccordion).performClick();
        assertFalse(AppHarness.shown(hints));
    }

    @Test
    public void heroOpensItsBriefAndStartAsksForTheMicrophone() {
        main.findViewById(R.id.btnStartHeroDrill).performClick();
        ProblemBriefActivity brief = openedBrief();
        assertEquals("Trace a Memory Leak", text(brief, R.id.tvBriefTopTitle));
        assertEquals("Prod Trace", text(brief, R.id.tvMetricInput));

        brief.findViewById(R.id.btnStartAudioSession).performClick();
        // The microphone is not granted in this test, so Start asks for RECORD_AUDIO. A denial
        // answers with a toast and leaves the brief open.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(brief).getLastRequestedPermission().requestedPermissions[0]);
        brief.onRequestPermissionsResult(201, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Microphone permission is required for voice interviews", ShadowToast.getTextOfLatestToast());
        assertFalse(brief.isFinishing());
    }

    @Test
    public void briefBoundsComeFromTheFirstConstraintAndTheOptimalText() {
        // Each row gives constraint, category and optimal text, then the expected input, target
        // and space tiles. Row 1 expects the input bound to be written in exponent form and space
        // to default to O(1). Row 2 has no power of ten, so the raw constraint is shown, and both
        // complexities are read from the optimal text. Row 3, a system design drill with no
        // complexities in its text, expects 10K RPS, O(N) and O(1).
        String[][] cases = {
                {"n <= 10^6 and k <= 10^5", "DSA", "O(N log N) time", "N ≤ 10⁵", "O(N log N)", "O(1)"},
                {"k <= 50", "DSA", "O(K) time, O(K^2) space", "k <= 50", "O(K)", "O(K^2)"},
                {"Reads dominate writes ten to one", "System Design", "Base62 ids", "10K RPS", "O(N)", "O(1)"},
        };
        for (String[] c : cases) {
            Intent intent = new Intent(main, ProblemBriefActivity.class)
                    .putExtra("problem_category", c[1]).putExtra("problem_optimal", c[2])
                    .putStringArrayListExtra("problem_constraints", new java.util.ArrayList<>(java.util.List.of(c[0])));
            ProblemBriefActivity brief = Robolectric.buildActivity(ProblemBriefActivity.class, intent).setup().get();
            assertEquals(c[3], text(brief, R.id.tvMetricInput));
            assertEquals(c[4], text(brief, R.id.tvMetricTarget));
            assertEquals(c[5], text(brief, R.id.tvMetricSpace));
        }
    }
}
