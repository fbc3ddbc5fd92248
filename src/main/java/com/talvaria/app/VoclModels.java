/*
 * Holds the app's data records and builds them from JSON with org.json, where each fromJson fills
 * a fixed default for any missing key instead of failing. BootstrapData.fromJson is the entry
 * point: it reads user, problems, recommendations and sessions from one root object and passes
 * each piece to that type's own parser. Its constructor swaps in defaultFallbackProblems when no
 * problem parsed, then indexes problems by id so findProblem always has an item to return. The
 * streak comes from the recommendations payload when positive, otherwise from session timestamps.
 * Fields are public final and lists are stored as passed.
 */
package com.talvaria.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VoclModels {

    /**
     * Builds a new mutable list of three built-in problems on each call, all with zero attempts
     * and no best score; BootstrapData uses it whenever its problem list would otherwise be empty,
     * which keeps findProblem's first-item fallback from failing.
     */
    @NonNull
    public static List<ProblemItem> defaultFallbackProblems() {
        List<ProblemItem> list = new ArrayList<>();
        list.add(new ProblemItem(
                "longest-palindrome",
                "Longest Palindromic Substring",
                "DSA",
                "Medium",
                10,
                "Given a string s, return the longest substring of s that is a palindrome.",
                List.of("1 <= len(s) <= 10^5", "Expected time complexity: O(N) or O(N^2)"),
                "O(N) time, O(N) space (or O(N^2) time, O(1) space)",
                List.of("Even-length palindromes", "All-identical characters"),
                0,
                null
        ));
        list.add(new ProblemItem(
                "two-sum",
                "Two Sum",
                "DSA",
                "Easy",
                8,
                "Given an array of integers nums and an integer target, return indices of the two numbers that add up to target.",
                List.of("2 <= len(nums) <= 10^5", "Exactly one valid answer exists"),
                "O(N) time, O(N) space",
                List.of("Duplicate values", "Negative integers"),
                0,
                null
        ));
        list.add(new ProblemItem(
                "url-shortener",
                "Design a High-Scale URL Shortener",
                "System Design",
                "Medium",
                15,
                "Design a URL shortening service handling 10,000 read requests/sec and 1,000 write requests/sec.",
                List.of("10:1 read-to-write ratio", "p99 redirect latency < 20ms"),
                "Distributed ID generator + Base62 + Redis read-through cache",
                List.of("Cache stampede on viral links", "ID collision avoidance"),
                0,
                null
        ));
        return list;
    }

    /**
     * One practice problem, built either by defaultFallbackProblems or by fromJson from a
     * catalogue entry.
     */
    public static final class ProblemItem {
        @NonNull public final String id;
        @NonNull public final String title;
        @NonNull public final String category;
        @NonNull public final String difficulty;
        public final int durationMin;
        @NonNull public final String statement;
        @NonNull public final List<String> constraints;
        @NonNull public final String optimalComplexity;
        @NonNull public final List<String> keyEdgeCases;
        public final int attemptsCount;
        @Nullable public final Double bestScore;

        public ProblemItem(
                @NonNull String id,
                @NonNull String title,
                @NonNull String category,
                @NonNull String difficulty,
                int durationMin,
                @NonNull String statement,
                @NonNull List<String> constraints,
                @NonNull String optimalComplexity,
                @NonNull List<String> keyEdgeCases,
                int attemptsCount,
                @Nullable Double bestScore
        ) {
            this.id = id;
            this.title = title;
            this.category = category;
            this.difficulty = difficulty;
            this.durationMin = durationMin;
            this.statement = statement;
            this.constraints = constraints;
            this.optimalComplexity = optimalComplexity;
            this.keyEdgeCases = keyEdgeCases;
            this.attemptsCount = attemptsCount;
            this.bestScore = bestScore;
        }

        /**
         * Maps one JSON problem object to a ProblemItem; every key is optional, so a bare {}
         * yields a longest-palindrome item with an empty statement, empty lists and "O(N)" as its
         * optimal complexity.
         */
        @NonNull
        public static ProblemItem fromJson(@NonNull JSONObject obj) {
            List<String> constraints = new ArrayList<>();
            JSONArray cArr = obj.optJSONArray("constraints");
            if (cArr != null) {
                for (int i = 0; i < cArr.length(); i++) {
                    // Empty-string entries are dropped, so ["a", ""] gives one constraint; a
                    // missing array leaves the list empty.
                    String s = cArr.optString(i, "");
                    if (!s.isEmpty()) constraints.add(s);
                }
            }

            List<String> edges = new ArrayList<>();
            JSONArray eArr = obj.optJSONArray("key_edge_cases");
            if (eArr != null) {
                for (int i = 0; i < eArr.length(); i++) {
                    String s = eArr.optString(i, "");
                    if (!s.isEmpty()) edges.add(s);
                }
            }

            // isNull is true for both a missing key and an explicit JSON null, so either gives a
            // null best score; a present non-numeric value goes through optDouble, which returns
            // NaN.
            Double best = obj.isNull("best_score") ? null : obj.optDouble("best_score");
            return new ProblemItem(
                    obj.optString("id", "longest-palindrome"),
                    obj.optString("title", "Longest Palindromic Substring"),
                    obj.optString("category", "DSA"),
                    obj.optString("difficulty", "Medium"),
                    obj.optInt("duration_min", 10),
                    obj.optString("statement", ""),
                    constraints,
                    obj.optString("optimal_complexity", "O(N)"),
                    edges,
                    obj.optInt("attempts_count", 0),
                    best
            );
        }
    }

    /**
     * One queued recommendation; problemId can be passed to BootstrapData.findProblem, which
     * returns the first problem for an id it does not know.
     */
    public static final class RecommendationItem {
        @NonNull public final String problemId;
        @NonNull public final String title;
        @NonNull public final String category;
        @NonNull public final String difficulty;
        public final int durationMin;
        @NonNull public final String reason;
        @NonNull public final String slot;

        public RecommendationItem(
                @NonNull String problemId,
                @NonNull String title,
                @NonNull String category,
                @NonNull String difficulty,
                int durationMin,
                @NonNull String reason,
                @NonNull String slot
        ) {
            this.problemId = problemId;
            this.title = title;
            this.category = category;
            this.difficulty = difficulty;
            this.durationMin = durationMin;
            this.reason = reason;
            this.slot = slot;
        }

        /**
         * All keys are optional and absent ones take the longest-palindrome defaults, so an empty
         * object yields a complete item rather than an exception.
         */
        @NonNull
        public static RecommendationItem fromJson(@NonNull JSONObject obj) {
            return new RecommendationItem(
                    obj.optString("problem_id", "longest-palindrome"),
                    obj.optString("title", "Longest Palindromic Substring"),
                    obj.optString("category", "DSA"),
                    obj.optString("difficulty", "Medium"),
                    obj.optInt("duration_min", 10),
                    obj.optString("reason", "Recommended for your commute"),
                    obj.optString("slot", "starter")
            );
        }
    }

    /**
     * Recommendation payload: the weakest dimension, a streak count that getActiveStreakDays
     * prefers when above zero, and the ordered queue.
     */
    public static final class RecommendationsData {
        @Nullable public final String weakestDimension;
        public final int streakDays;
        @NonNull public final List<RecommendationItem> queue;

        public RecommendationsData(
                @Nullable String weakestDimension,
                int streakDays,
                @NonNull List<RecommendationItem> queue
        ) {
            this.weakestDimension = weakestDimension;
            this.streakDays = streakDays;
            this.queue = queue;
        }

        /**
         * Accepts null so a root without a recommendations object still yields data: no weakest
         * dimension, a streak of 0 and an immutable empty queue.
         */
        @NonNull
        public static RecommendationsData fromJson(@Nullable JSONObject obj) {
            if (obj == null) {
                return new RecommendationsData(null, 0, Collections.emptyList());
            }
            // A missing or JSON-null weakest_dimension gives null rather than a string; any other
            // value is read as a string.
            String weak = obj.isNull("weakest_dimension") ? null : obj.optString("weakest_dimension", null);
            int streak = obj.optInt("streak_days", 0);
            List<RecommendationItem> list = new ArrayList<>();
            JSONArray qArr = obj.optJSONArray("queue");
            if (qArr != null) {
                for (int i = 0; i < qArr.length(); i++) {
                    // Queue entries that are not JSON objects are skipped, so [{...}, 3] yields
                    // one item.
                    JSONObject item = qArr.optJSONObject(i);
                    if (item != null) {
                        list.add(RecommendationItem.fromJson(item));
                    }
                }
            }
            return new RecommendationsData(weak, streak, list);
        }
    }

    /**
     * One session record with a composite score, four sub-scores, the missed edge cases and
     * feedback text.
     */
    public static final class SessionItem {
        @NonNull public final String sessionId;
        @NonNull public final String timestampUtc;
        @NonNull public final String problemId;
        public final int durationSec;
        @NonNull public final String finalComplexity;
        public final boolean isOptimal;
        public final double score; // Composite score, on a 0-10 or 0-100 scale
        public final double correctnessScore;
        public final double complexityScore;
        public final double edgeCasesScore;
        public final double communicationScore;
        @NonNull public final List<String> missedEdgeCases;
        @NonNull public final String summaryFeedback;

        public SessionItem(
                @NonNull String sessionId,
                @NonNull String timestampUtc,
                @NonNull String problemId,
                int durationSec,
                @NonNull String finalComplexity,
                boolean isOptimal,
                double score,
                double correctnessScore,
                double complexityScore,
                double edgeCasesScore,
                double communicationScore,
                @NonNull List<String> missedEdgeCases,
                @NonNull String summaryFeedback
        ) {
            this.sessionId = sessionId;
            this.timestampUtc = timestampUtc;
            this.problemId = problemId;
            this.durationSec = durationSec;
            this.finalComplexity = finalComplexity;
            this.isOptimal = isOptimal;
            this.score = score;
            this.correctnessScore = correctnessScore;
            this.complexityScore = complexityScore;
            this.edgeCasesScore = edgeCasesScore;
            this.communicationScore = communicationScore;
            this.missedEdgeCases = missedEdgeCases;
            this.summaryFeedback = summaryFeedback;
        }

        /**
         * Parses a session object; missing sub-scores inherit the composite score sc, so a payload
         * holding only score 7 reports 7 for correctness, complexity, edge cases and
         * communication.
         */
        @NonNull
        public static SessionItem fromJson(@NonNull JSONObject obj) {
            List<String> edges = new ArrayList<>();
            // missed_edge_cases may arrive as a JSON array or as one semicolon-separated string;
            // optJSONArray returns null for the string form, which sends control to the split
            // branch.
            JSONArray arr = obj.optJSONArray("missed_edge_cases");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    // Array items are trimmed and blank ones dropped, so [" a ", " "] gives ["a"].
                    String s = arr.optString(i, "").trim();
                    if (!s.isEmpty()) edges.add(s);
                }
            } else {
                String raw = obj.optString("missed_edge_cases", "");
                if (!raw.isEmpty()) {
                    // Splits on semicolons and trims each part, dropping blanks: "a; ;b" gives
                    // ["a", "b"].
                    for (String part : raw.split(";")) {
                        if (!part.trim().isEmpty()) edges.add(part.trim());
                    }
                }
            }

            // A missing or non-numeric score reads as 0.0 and then becomes the fallback for every
            // sub-score below.
            double sc = obj.optDouble("score", 0.0);
            return new SessionItem(
                    obj.optString("session_id", ""),
                    obj.optString("timestamp_utc", ""),
                    obj.optString("problem_id", "longest-palindrome"),
                    obj.optInt("duration_sec", 60),
                    obj.optString("final_complexity", "Not evaluated"),
                    obj.optBoolean("is_optimal", false),
                    sc,
                    obj.optDouble("correctness_score", sc),
                    obj.optDouble("complexity_score", sc),
                    obj.optDouble("edge_cases_score", sc),
                    obj.optDouble("communication_score", sc),
                    edges,
                    obj.optString("summary_feedback", "Keep defending your time and space trade-offs out loud.")
            );
        }

        /**
         * Returns the score as a whole percent: 7.46 becomes round(74.6) = 75, exactly 10.0
         * becomes 100, and 82.4 rounds to 82; a 0-100 score of 10 or less is therefore read as the
         * 0-10 scale, so 5 becomes 50.
         */
        public int normalizedPercentScore() {
            // Scores up to 10 are treated as a 0-10 scale and converted to percent
            return (int) Math.round(score <= 10.0 ? score * 10.0 : score);
        }
    }

    /**
     * Signed-in user with daily usage figures; the constructor replaces null text with defaults so
     * every text field holds a string.
     */
    public static final class UserProfile {
        @NonNull public final String id;
        @NonNull public final String email;
        @NonNull public final String name;
        @NonNull public final String avatarUrl;
        public final double dailyMinutesUsed;
        public final double dailyQuotaMinutes;
        /**
         * Taken from remaining_minutes when present; otherwise fromJson derives it from quota and
         * usage.
         */
        public final double remainingMinutes;
        public final boolean isUnlimited;

        public UserProfile(
                @NonNull String id,
                @NonNull String email,
                @NonNull String name,
                @NonNull String avatarUrl,
                double dailyMinutesUsed,
                double dailyQuotaMinutes,
                double remainingMinutes,
                boolean isUnlimited
        ) {
            this.id = id != null ? id : "";
            this.email = email != null ? email : "";
            // A null or empty name becomes "Vocl User", so initials() only falls back to the email
            // when the name is whitespace.
            this.name = name != null && !name.isEmpty() ? name : "Vocl User";
            this.avatarUrl = avatarUrl != null ? avatarUrl : "";
            this.dailyMinutesUsed = dailyMinutesUsed;
            // A quota of zero or less is replaced with 10.0 minutes.
            this.dailyQuotaMinutes = dailyQuotaMinutes > 0.0 ? dailyQuotaMinutes : 10.0;
            this.remainingMinutes = remainingMinutes;
            this.isUnlimited = isUnlimited;
        }

        /**
         * Null input yields a fixed demo profile marked unlimited with 10 of 10 minutes left;
         * otherwise each key defaults on its own.
         */
        @NonNull
        public static UserProfile fromJson(@Nullable JSONObject obj) {
            if (obj == null) {
                return new UserProfile("", "demo.user@app.example", "Demo Person", "", 0.0, 10.0, 10.0, true);
            }
            double used = obj.optDouble("daily_minutes_used", 0.0);
            double limit = obj.optDouble("daily_quota_minutes", 10.0);
            boolean unlimited = obj.optBoolean("is_unlimited", false);
            // remaining_minutes falls back to max(0, limit - used) when missing or JSON null:
            // limit 10 with used 12.5 gives 0, with used 3.5 gives 6.5.
            double rem = obj.isNull("remaining_minutes") ? Math.max(0.0, limit - used) : obj.optDouble("remaining_minutes", Math.max(0.0, limit - used));
            return new UserProfile(
                    obj.optString("id", ""),
                    obj.optString("email", ""),
                    obj.optString("name", "Vocl User"),
                    obj.optString("avatar_url", ""),
                    used,
                    limit,
                    rem,
                    unlimited
            );
        }

        /**
         * Builds up to two uppercase characters: "alpha beta" gives "AB", the single word "gamma"
         * gives "GA", and with no usable text it returns "V".
         */
        @NonNull
        public String initials() {
            String src = !name.trim().isEmpty() ? name : email;
            src = src.trim();
            if (src.isEmpty()) return "V";
            String[] parts = src.split("\\s+");
            // Only the first two words count, so "a b c" gives "AB".
            if (parts.length >= 2 && !parts[0].isEmpty() && !parts[1].isEmpty()) {
                return ("" + parts[0].charAt(0) + parts[1].charAt(0)).toUpperCase();
            }
            // Single-word sources take their first one or two characters, so "q" gives "Q".
            return src.substring(0, Math.min(2, src.length())).toUpperCase();
        }
    }

    /**
     * Aggregate of user, problem catalogue, recommendations and sessions, built by fromJson or
     * emptyDefault.
     */
    public static final class BootstrapData {
        @NonNull public final UserProfile user;
        @NonNull public final List<ProblemItem> problems;
        /**
         * Index over problems keyed by id, built once in the constructor; a later duplicate id
         * replaces the earlier entry.
         */
        @NonNull public final Map<String, ProblemItem> problemsById;
        @NonNull public final RecommendationsData recommendations;
        @NonNull public final List<SessionItem> sessions;

        public BootstrapData(
                @NonNull UserProfile user,
                @NonNull List<ProblemItem> problems,
                @NonNull RecommendationsData recommendations,
                @NonNull List<SessionItem> sessions
        ) {
            this.user = user;
            // An empty list is replaced with the three fallback problems, which guarantees
            // problems.get(0) in findProblem has an element.
            this.problems = problems.isEmpty() ? defaultFallbackProblems() : problems;
            this.problemsById = new HashMap<>();
            for (ProblemItem p : this.problems) {
                this.problemsById.put(p.id, p);
            }
            this.recommendations = recommendations;
            this.sessions = sessions;
        }

        /**
         * Parses the whole root; each section is optional, and a missing user or recommendations
         * object goes through that type's null path rather than being skipped.
         */
        @NonNull
        public static BootstrapData fromJson(@NonNull JSONObject root) {
            UserProfile user = UserProfile.fromJson(root.optJSONObject("user"));
            
            List<ProblemItem> problems = new ArrayList<>();
            JSONArray pArr = root.optJSONArray("problems");
            if (pArr != null) {
                for (int i = 0; i < pArr.length(); i++) {
                    JSONObject p = pArr.optJSONObject(i);
                    // Non-object entries are dropped; if none remain, the constructor substitutes
                    // the fallback problems.
                    if (p != null) problems.add(ProblemItem.fromJson(p));
                }
            }

            RecommendationsData recs = RecommendationsData.fromJson(root.optJSONObject("recommendations"));

            List<SessionItem> sessions = new ArrayList<>();
            JSONArray sArr = root.optJSONArray("sessions");
            if (sArr != null) {
                for (int i = 0; i < sArr.length(); i++) {
                    JSONObject s = sArr.optJSONObject(i);
                    if (s != null) sessions.add(SessionItem.fromJson(s));
                }
            }

            return new BootstrapData(user, problems, recs, sessions);
        }

        /**
         * Gives the defaults a root with no keys would produce, except that sessions is an
         * immutable empty list instead of a fresh ArrayList.
         */
        @NonNull
        public static BootstrapData emptyDefault() {
            return new BootstrapData(
                    UserProfile.fromJson(null),
                    defaultFallbackProblems(),
                    RecommendationsData.fromJson(null),
                    Collections.emptyList()
            );
        }

        /**
         * Returns the server streakDays when above zero, otherwise the count of consecutive
         * calendar days with at least one session ending today or yesterday. With session dates
         * today, yesterday and four days ago it returns 2; with only a date two days ago it
         * returns 0.
         */
        public int getActiveStreakDays() {
            if (recommendations != null && recommendations.streakDays > 0) {
                return recommendations.streakDays;
            }
            if (sessions.isEmpty()) return 0;
            
            Set<LocalDate> dates = new HashSet<>();
            for (SessionItem s : sessions) {
                try {
                    if (!s.timestampUtc.isEmpty()) {
                        // Each timestamp must be ISO-8601 with an offset; the date is taken in
                        // that offset, not in the device zone, and empty or unparsable values are
                        // skipped.
                        dates.add(OffsetDateTime.parse(s.timestampUtc).toLocalDate());
                    }
                } catch (Exception ignored) {}
            }
            // Sessions exist but none has a parsable timestamp, so a streak of one day is assumed.
            if (dates.isEmpty()) return 1;

            // Today is read in the system default time zone; a streak whose latest day is
            // yesterday still counts from there.
            LocalDate cursor = LocalDate.now();
            if (!dates.contains(cursor)) {
                cursor = cursor.minusDays(1);
                if (!dates.contains(cursor)) {
                    return 0;
                }
            }
            // Walks back one day at a time until a date is missing; each step is a set lookup.
            int streak = 0;
            while (dates.contains(cursor)) {
                streak++;
                cursor = cursor.minusDays(1);
            }
            return streak;
        }

        /**
         * Returns the problem with the given id, or the first problem for a null or unknown id;
         * the result is never null because problems is never empty.
         */
        @NonNull
        public ProblemItem findProblem(@Nullable String id) {
            if (id != null && problemsById.containsKey(id)) {
                return problemsById.get(id);
            }
            return problems.get(0);
        }
    }

    /**
     * Private constructor blocks instantiation; VoclModels only groups the nested types and the
     * static fallback list.
     */
    private VoclModels() {}
}
