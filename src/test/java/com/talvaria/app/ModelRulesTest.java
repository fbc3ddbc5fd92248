/*
 * Plain JUnit checks, with no Robolectric runner, of how the VoclModels classes fill gaps in JSON
 * and derive values, plus GradesFragment's date label. Inputs are built inline as JSON text or
 * JSONObject calls. The streak helper wraps sessions in a BootstrapData with a null-parsed profile
 * and an empty problem list, so only the server streak and the session dates affect the result.
 */
package com.talvaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The parsing, fallback, streak, score and date rules the screens rest on. */
public class ModelRulesTest {

    /**
     * A session with only a timestamp; every other field takes its default.
     */
    private static VoclModels.SessionItem sessionOn(String timestamp) throws Exception {
        return VoclModels.SessionItem.fromJson(new JSONObject().put("timestamp_utc", timestamp));
    }

    /**
     * The profile is parsed from null and the problem list is empty, so only serverStreak and the
     * session dates vary.
     */
    private static int streak(int serverStreak, List<VoclModels.SessionItem> sessions) throws Exception {
        return new VoclModels.BootstrapData(VoclModels.UserProfile.fromJson(null),
                Collections.emptyList(),
                VoclModels.RecommendationsData.fromJson(new JSONObject().put("streak_days", serverStreak)),
                sessions).getActiveStreakDays();
    }

    /**
     * ISO text carrying the local offset, the given number of days before now.
     */
    private static String daysAgo(int days) {
        return OffsetDateTime.now().minusDays(days).toString();
    }

    @Test
    public void problemsAndRecommendationsFallBackToDefaults() throws Exception {
        VoclModels.ProblemItem p = VoclModels.ProblemItem.fromJson(new JSONObject(
                "{\"title\":\"T\",\"constraints\":[\"a\",\"\",\"b\"],\"best_score\":null}"));
        // The JSON has no id, so the default problem id is used.
        assertEquals("longest-palindrome", p.id);
        // The empty constraint string is dropped.
        assertEquals(Arrays.asList("a", "b"), p.constraints);
        assertEquals(10, p.durationMin);
        assertNull(p.bestScore);
        // A non-numeric best_score gives NaN, whereas a JSON null gives null.
        assertTrue(VoclModels.ProblemItem.fromJson(new JSONObject("{\"best_score\":\"x\"}")).bestScore.isNaN());

        VoclModels.RecommendationsData recs = VoclModels.RecommendationsData.fromJson(
                new JSONObject("{\"weakest_dimension\":null,\"queue\":[1,{\"slot\":\"retry\"}]}"));
        assertNull(recs.weakestDimension);
        // The bare number 1 in the queue is skipped. Only the object entry is kept, and its
        // missing problem_id takes the default.
        assertEquals(1, recs.queue.size());
        assertEquals("retry", recs.queue.get(0).slot);
        assertEquals("longest-palindrome", recs.queue.get(0).problemId);

        VoclModels.BootstrapData empty = VoclModels.BootstrapData.fromJson(new JSONObject("{\"problems\":[]}"));
        // An empty problems array falls back to three built-in problems, and an unknown id falls
        // back to the first of them.
        assertEquals(3, empty.problems.size());
        assertEquals("longest-palindrome", empty.findProblem("unknown").id);
        assertEquals("two-sum", empty.findProblem("two-sum").id);
    }

    @Test
    public void sessionsParseEdgeCasesAndDefaultSubScores() throws Exception {
        VoclModels.SessionItem s = VoclModels.SessionItem.fromJson(new JSONObject(
                "{\"score\":7.5,\"communication_score\":9,\"missed_edge_cases\":\"empty input; overflow;\"}"));
        // The string form is split on ';' and each piece is trimmed. The empty piece after the
        // last ';' is dropped.
        assertEquals(Arrays.asList("empty input", "overflow"), s.missedEdgeCases);
        // There is no correctness_score, so it falls back to the overall score, 7.5.
        assertEquals(7.5, s.correctnessScore, 0);
        assertEquals(9.0, s.communicationScore, 0);
        // No duration is given, so the default of 60 seconds applies.
        assertEquals(60, s.durationSec);

        // Scores up to 10 are on a ten-point scale, so 7.4 gives 74 and 10.0 gives 100. A value
        // above 10 is read as a percentage and rounded, so 10.5 gives 11 and 83 stays 83.
        assertEquals(74, VoclModels.SessionItem.fromJson(new JSONObject().put("score", 7.4)).normalizedPercentScore());
        assertEquals(100, VoclModels.SessionItem.fromJson(new JSONObject().put("score", 10.0)).normalizedPercentScore());
        assertEquals(11, VoclModels.SessionItem.fromJson(new JSONObject().put("score", 10.5)).normalizedPercentScore());
        assertEquals(83, VoclModels.SessionItem.fromJson(new JSONObject().put("score", 83)).normalizedPercentScore());
    }

    @Test
    public void userProfileQuotaNameAndInitials() throws Exception {
        VoclModels.UserProfile u = VoclModels.UserProfile.fromJson(new JSONObject(
                "{\"name\":\"\",\"email\":\"x@y.z\",\"daily_minutes_used\":12.5,\"daily_quota_minutes\":10}"));
        // An empty name falls back to "Vocl User". Remaining minutes are derived as 10 - 12.5 =
        // -2.5 and clamped to 0.
        assertEquals("Vocl User", u.name);
        assertEquals(0.0, u.remainingMinutes, 0);
        assertEquals("VU", u.initials());
        // A zero quota is replaced by the default of 10.
        assertEquals(10.0, VoclModels.UserProfile.fromJson(new JSONObject("{\"daily_quota_minutes\":0}")).dailyQuotaMinutes, 0);
        // Initials are the first letters of two words, the first two letters of a single word, or
        // the first two letters of the email when the name is blank.
        assertEquals("RF", new VoclModels.UserProfile("", "", "red fox", "", 0, 10, 10, false).initials());
        assertEquals("FO", new VoclModels.UserProfile("", "", "fox", "", 0, 10, 10, false).initials());
        assertEquals("AB", new VoclModels.UserProfile("", "ab@c.d", " ", "", 0, 10, 10, false).initials());
    }

    @Test
    public void streakCountsConsecutiveDaysEndingTodayOrYesterday() throws Exception {
        // With no sessions, the server's streak_days is used as given.
        assertEquals(5, streak(5, Collections.emptyList()));
        assertEquals(0, streak(0, Collections.emptyList()));
        // Today and yesterday count; the missing day two days ago ends the run before day 3.
        assertEquals(2, streak(0, Arrays.asList(sessionOn(daysAgo(0)), sessionOn(daysAgo(1)), sessionOn(daysAgo(3)))));
        // A run may end yesterday: with no session today the streak is still 2.
        assertEquals(2, streak(0, Arrays.asList(sessionOn(daysAgo(1)), sessionOn(daysAgo(2)))));
        // A session two days ago alone is too old to start a streak.
        assertEquals(0, streak(0, Collections.singletonList(sessionOn(daysAgo(2)))));
        // This timestamp has no offset, and the expected 1 rather than 0 shows it is not counted
        // as a session on its 2024 date.
        assertEquals(1, streak(0, Collections.singletonList(sessionOn("2024-01-01T10:00:00"))));
    }

    @Test
    public void dateLabelShowsTodayOrMonthAndDay() {
        // A missing or unparseable timestamp is labelled Today, the same as a timestamp from now.
        assertEquals("Today", GradesFragment.formatDateLabel(null));
        assertEquals("Today", GradesFragment.formatDateLabel("not a date"));
        assertEquals("Today", GradesFragment.formatDateLabel(OffsetDateTime.now().toString()));
        assertEquals("Mar 5", GradesFragment.formatDateLabel("2024-03-05T23:30:00+02:00"));
    }
}
