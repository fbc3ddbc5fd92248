/*
 * Shows the brief for one interview problem, built from Intent extras, and substitutes defaults
 * for any that are missing or empty. It derives short metric labels from the first constraint, the
 * category and the optimal-complexity text, and fills bullet lists for constraints and edge cases.
 * The hint card expands and collapses with an animated transition. Starting the session first
 * checks microphone permission. If the permission is missing, the launch happens later from the
 * permission callback. The launch forwards the stored problem fields to LiveInterviewActivity and
 * then closes this screen.
 */
package com.talvaria.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvaria.app.databinding.ActivityProblemBriefBinding;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Problem brief screen shown before starting a live voice interview.
 */
public class ProblemBriefActivity extends AppCompatActivity {

    /**
     * These keys are used both to read this screen's input and to forward values to
     * LiveInterviewActivity.
     */
    public static final String EXTRA_PROBLEM_ID = "problem_id";
    public static final String EXTRA_PROBLEM_TITLE = "problem_title";
    public static final String EXTRA_PROBLEM_CATEGORY = "problem_category";
    public static final String EXTRA_PROBLEM_DIFFICULTY = "problem_difficulty";
    public static final String EXTRA_PROBLEM_DURATION = "problem_duration";
    public static final String EXTRA_PROBLEM_STATEMENT = "problem_statement";
    public static final String EXTRA_PROBLEM_OPTIMAL = "problem_optimal";
    public static final String EXTRA_PROBLEM_CONSTRAINTS = "problem_constraints";
    public static final String EXTRA_PROBLEM_EDGES = "problem_edges";

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 201;
    /**
     * Matches "O(", then one or more characters other than ')', then ")". For example, "O(N log
     * N)" matches whole, but a nested parenthesis ends the match at the first ')'.
     */
    private static final Pattern BIG_O_PATTERN = Pattern.compile("O\\([^)]+\\)");

    private ActivityProblemBriefBinding binding;

    /**
     * Kept as fields because launchLiveInterviewActivity reads them later, possibly only after the
     * permission dialog returns.
     */
    private String problemId;
    private String title;
    private String category;
    private String difficulty;
    private String statement;
    private String optimal;
    private ArrayList<String> constraints;

    // State flag for hint section toggle
    private boolean hintsOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityProblemBriefBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        problemId = intent.getStringExtra(EXTRA_PROBLEM_ID);
        // An empty string is treated the same as a missing extra for each text field that has a
        // default.
        if (problemId == null || problemId.isEmpty()) {
            problemId = "longest-palindrome"; // Safe fallback ID
        }
        title = intent.getStringExtra(EXTRA_PROBLEM_TITLE);
        if (title == null || title.isEmpty()) {
            title = "Longest Palindromic Substring";
        }
        category = intent.getStringExtra(EXTRA_PROBLEM_CATEGORY);
        if (category == null || category.isEmpty()) {
            category = "DSA";
        }
        difficulty = intent.getStringExtra(EXTRA_PROBLEM_DIFFICULTY);
        if (difficulty == null || difficulty.isEmpty()) {
            difficulty = "Medium";
        }
        // Defaults to 10 when the extra is absent. The value is only displayed and is not
        // forwarded to the live screen.
        int duration = intent.getIntExtra(EXTRA_PROBLEM_DURATION, 10);
        // Unlike the other texts, statement has no default and can stay null. The UI shows a
        // generic prompt instead, and the null value is forwarded as is.
        statement = intent.getStringExtra(EXTRA_PROBLEM_STATEMENT);
        optimal = intent.getStringExtra(EXTRA_PROBLEM_OPTIMAL);
        if (optimal == null || optimal.isEmpty()) {
            optimal = "O(N) time, O(1) space";
        }
        // May be null. The metric extraction, the bullet list and the forwarding step each handle
        // that case separately.
        constraints = intent.getStringArrayListExtra(EXTRA_PROBLEM_CONSTRAINTS);
        ArrayList<String> edges = intent.getStringArrayListExtra(EXTRA_PROBLEM_EDGES);

        // --- Populate UI Items ---
        binding.tvBriefTopTitle.setText(title);
        binding.tvBriefHeadline.setText(title);
        binding.tvBriefDurationBadge.setText("⏱ " + duration + " min");
        binding.tvBriefCategoryTag.setText("● " + category.toUpperCase());
        
        // Statement, with a generic prompt as fallback
        if (statement != null && !statement.isEmpty()) {
            binding.tvBriefStatement.setText(statement);
        } else {
            binding.tvBriefStatement.setText("Walk through your data structure, time/space bounds, and edge cases out loud.");
        }

        // Difficulty badge styling
        String diffUpper = difficulty.toUpperCase();
        // Comparing the uppercased text makes matching case-insensitive. Any value other than EASY
        // or HARD, including unknown ones, gets the amber styling while still showing its own
        // text.
        binding.tvBriefDiffBadge.setText(diffUpper);
        if ("EASY".equals(diffUpper)) {
            binding.tvBriefDiffBadge.setBackgroundResource(R.drawable.bg_pill_green);
            binding.tvBriefDiffBadge.setTextColor(Color.parseColor("#28D763"));
        } else if ("HARD".equals(diffUpper)) {
            binding.tvBriefDiffBadge.setBackgroundResource(R.drawable.bg_pill_red);
            binding.tvBriefDiffBadge.setTextColor(Color.parseColor("#FF453A"));
        } else {
            // MEDIUM default
            binding.tvBriefDiffBadge.setBackgroundResource(R.drawable.bg_pill_amber);
            binding.tvBriefDiffBadge.setTextColor(Color.parseColor("#FF9F0A"));
        }

        // Metrics: input bound, target time and space
        binding.tvMetricInput.setText(extractInputBound(constraints, category));
        // The result always has two entries: the time bound first and the space bound second.
        String[] bounds = extractTimeAndSpaceBounds(optimal);
        binding.tvMetricTarget.setText(bounds[0]);
        binding.tvMetricSpace.setText(bounds[1]);

        // Constraints bullet lists
        if (constraints != null && !constraints.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < constraints.size(); i++) {
                if (i > 0) sb.append("\n");
                sb.append("• ").append(constraints.get(i));
            }
            binding.tvBriefConstraintsList.setText(sb.toString());
        } else {
            binding.tvBriefConstraintsList.setText("• Defend time & space scalability under production load");
        }

        // Hints fallback section
        binding.tvBriefFullTarget.setText("Target: " + optimal);
        
        // Edge cases lists; layout defaults stay when none are given
        if (edges != null && !edges.isEmpty()) {
            StringBuilder eb = new StringBuilder();
            // Edge cases are only displayed here and are not passed on to the live screen.
            for (int i = 0; i < edges.size(); i++) {
                if (i > 0) eb.append("\n");
                eb.append("• ").append(edges.get(i));
            }
            binding.tvBriefEdgeCasesList.setText(eb.toString());
        }

        // --- Listeners ---
        binding.btnBriefBack.setOnClickListener(v -> finish());

        // Hints accordion toggle with decelerate expansion
        binding.cardHintsAccordion.setOnClickListener(v -> {
            // The toggle state lives only in this field and starts closed.
            hintsOpen = !hintsOpen;

            AutoTransition transition = new AutoTransition();
            transition.setDuration(200);
            transition.setInterpolator(new DecelerateInterpolator());
            // This must be called before the visibility change so the parent's layout change
            // animates instead of jumping.
            TransitionManager.beginDelayedTransition((ViewGroup) binding.cardHintsAccordion.getParent(), transition);

            binding.layoutHintsBody.setVisibility(hintsOpen ? View.VISIBLE : View.GONE);
            // The chevron turns 180 degrees when open and back to 0 when closed, alongside the
            // body transition.
            binding.ivHintsChevron.animate().rotation(hintsOpen ? 180F : 0F).setDuration(220).setInterpolator(new DecelerateInterpolator()).start();
        });

        // Main initiate button
        binding.btnStartAudioSession.setOnClickListener(v -> startLiveAudioSession());
    }

    /**
     * Only the first constraint is inspected. The powers of ten are checked in the order 10^5,
     * 10^4, 10^6, and the first hit wins. A text of 14 characters or fewer, such as "n ≤ 50", is
     * shown verbatim. A longer one with none of those powers falls through to the category
     * defaults.
     */
    private String extractInputBound(ArrayList<String> constraintList, String cat) {
        if (constraintList != null && !constraintList.isEmpty()) {
            String firstConstraint = constraintList.get(0);
            // Parse handy notation like N <= 10^5 or length <= 10^4
            if (firstConstraint.contains("10^5")) return "N ≤ 10⁵";
            if (firstConstraint.contains("10^4")) return "N ≤ 10⁴";
            if (firstConstraint.contains("10^6")) return "N ≤ 10⁶";
            // If the first constraint is short, display it directly
            if (firstConstraint.length() <= 14) {
                return firstConstraint;
            }
        }
        // Fallback bounds by category
        if ("System Design".equalsIgnoreCase(cat)) return "10K RPS";
        if ("Debugging".equalsIgnoreCase(cat)) return "Prod Trace";
        return "N ≤ 10⁵";
    }

    /**
     * The first O(...) match becomes time and the second becomes space. "O(N^2) time, O(1) space"
     * gives {"O(N^2)", "O(1)"}. "O(N log N)" alone gives that as time with the default O(1) space.
     * No match at all leaves both defaults.
     */
    private String[] extractTimeAndSpaceBounds(String rawOptimal) {
        // Null is replaced with an empty string so the matcher always has input and simply finds
        // nothing.
        String cleanRaw = (rawOptimal != null) ? rawOptimal : "";
        Matcher matcher = BIG_O_PATTERN.matcher(cleanRaw);
        String time = "O(N)";
        String space = "O(1)";

        if (matcher.find()) {
            time = matcher.group();
        }
        // A second find resumes after the first match, so the same text is never counted twice.
        if (matcher.find()) {
            space = matcher.group();
        }

        return new String[]{time, space};
    }

    private void startLiveAudioSession() {
        // Only the microphone decides whether to proceed. From Android 13 on, notification
        // permission is requested in the same dialog but never required.
        boolean hasAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        if (!hasAudio) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.POST_NOTIFICATIONS
                }, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
            }
            // The flow resumes in onRequestPermissionsResult once the user answers.
            return; // Await grant result
        }

        launchLiveInterviewActivity();
    }

    private void launchLiveInterviewActivity() {
        // Duration and edge cases are not forwarded, and constraints are added only when present.
        Intent liveIntent = new Intent(this, LiveInterviewActivity.class);
        liveIntent.putExtra(EXTRA_PROBLEM_ID, problemId);
        liveIntent.putExtra(EXTRA_PROBLEM_TITLE, title);
        liveIntent.putExtra(EXTRA_PROBLEM_CATEGORY, category);
        liveIntent.putExtra(EXTRA_PROBLEM_DIFFICULTY, difficulty);
        liveIntent.putExtra(EXTRA_PROBLEM_STATEMENT, statement);
        liveIntent.putExtra(EXTRA_PROBLEM_OPTIMAL, optimal);
        if (constraints != null) {
            liveIntent.putStringArrayListExtra(EXTRA_PROBLEM_CONSTRAINTS, constraints);
        }
        startActivity(liveIntent);
        // Closing the brief means going back from the live screen does not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // The current microphone permission is re-checked instead of reading grantResults. A
            // denied notification permission therefore does not block the launch, and an empty
            // result from a cancelled dialog falls to the toast.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                launchLiveInterviewActivity();
            } else {
                Toast.makeText(this, "Microphone permission is required for voice interviews", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
