/*
 * Shows the user's graded sessions: an average and trend over the last five, a newest-first
 * history list, and a detailed "autopsy" card for one session. It registers with MainActivity for
 * bootstrap updates in onViewCreated and unregisters in onDestroyView. onBootstrapUpdated caches
 * the data, switches between the empty state and the content layout, fills the summary and list,
 * then binds the last session as the autopsy. Tapping a history row rebinds the autopsy card with
 * that session and scrolls the page to the top. Problem details come from latestData, so the cache
 * must be set before bindSelectedAutopsy runs.
 */
package com.talvaria.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvaria.app.databinding.FragmentGradesBinding;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GradesFragment extends Fragment implements MainActivity.BootstrapConsumer {
    private FragmentGradesBinding binding;
    private SessionHistoryAdapter historyAdapter;
    private VoclModels.BootstrapData latestData = VoclModels.BootstrapData.emptyDefault();
    /**
     * Only controls the history list's visibility; new data does not reset it.
     */
    private boolean historyExpanded = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentGradesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After rebinding, the scroll view returns to its top.
        historyAdapter = new SessionHistoryAdapter(session -> {
            bindSelectedAutopsy(session, false);
            binding.scrollGrades.smoothScrollTo(0, 0);
        });

        binding.rvSessionHistory.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvSessionHistory.setAdapter(historyAdapter);

        binding.btnToggleSessions.setOnClickListener(v -> {
            historyExpanded = !historyExpanded;
            binding.rvSessionHistory.setVisibility(historyExpanded ? View.VISIBLE : View.GONE);
        });

        // Apply SwipeRefresh theme
        binding.swipeRefreshGrades.setColorSchemeColors(Color.parseColor("#28D763"));
        binding.swipeRefreshGrades.setProgressBackgroundColorSchemeColor(Color.parseColor("#18181B"));
        binding.swipeRefreshGrades.setOnRefreshListener(() -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshBootstrap(() -> {
                    // The callback can arrive after the view is destroyed, hence the null check
                    // before stopping the spinner.
                    if (binding != null) binding.swipeRefreshGrades.setRefreshing(false);
                });
            } else {
                binding.swipeRefreshGrades.setRefreshing(false);
            }
        });

        // Registered last so the adapter and listeners exist before any update is delivered.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).registerBootstrapConsumer(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).unregisterBootstrapConsumer(this);
        }
        // Cleared after unregistering; late calls return early on the null checks in
        // onBootstrapUpdated and bindSelectedAutopsy.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onBootstrapUpdated(@NonNull VoclModels.BootstrapData data) {
        if (binding == null) return;

        // Cached before any binding because bindSelectedAutopsy looks problems up in latestData.
        latestData = data;
        int streak = data.getActiveStreakDays();
        binding.tvGradesStreak.setText(streak + "d streak");

        List<VoclModels.SessionItem> sessions = data.sessions;
        // With no sessions only the empty card is shown and the list and autopsy are left unbound.
        if (sessions.isEmpty()) {
            binding.cardGradesEmpty.setVisibility(View.VISIBLE);
            binding.layoutGradesContent.setVisibility(View.GONE);
            return;
        }

        binding.cardGradesEmpty.setVisibility(View.GONE);
        binding.layoutGradesContent.setVisibility(View.VISIBLE);

        // Calculate Avg Score & show trend bar chart
        int count = sessions.size();
        // The last element is treated as the newest session; the window holds up to five, e.g. 8
        // sessions use indexes 3 to 7, 3 sessions use all three.
        int start = Math.max(0, count - 5);
        List<VoclModels.SessionItem> recent = sessions.subList(start, count);
        List<Integer> recentScores = new ArrayList<>();
        int sum = 0;
        for (VoclModels.SessionItem s : recent) {
            int sc = s.normalizedPercentScore();
            recentScores.add(sc);
            sum += sc;
        }
        // The list is non-empty here, so the division is safe; scores 70, 75, 80, 82 sum to 307,
        // 307 / 4 = 76.75, shown as 77.
        int avg = Math.round((float) sum / recentScores.size());
        binding.tvAvgScore.setText(String.valueOf(avg));
        binding.miniBarChart.setScores(recentScores);
        
        // Calculate trend diff
        if (recentScores.size() >= 2) {
            int diff = recentScores.get(recentScores.size() - 1) - recentScores.get(0);
            String prefix = (diff >= 0) ? "↑ " : "↓ ";
            binding.tvTrendDelta.setText(prefix + Math.abs(diff) + " pts");
        } else {
            binding.tvTrendDelta.setText("1 session");
        }

        // Full history list, newest first
        binding.btnToggleSessions.setText("View all sessions (" + count + ")  →");
        // Reversing a copy leaves data.sessions in its original order, which the latest-session
        // index below depends on.
        List<VoclModels.SessionItem> reversed = new ArrayList<>(sessions);
        Collections.reverse(reversed);
        historyAdapter.submitList(reversed, data.problemsById);

        // Show latest autopsy card by default
        bindSelectedAutopsy(sessions.get(count - 1), true);
    }

    /**
     * Rebinds every field of the autopsy card from one session; isLatest only chooses the heading
     * text.
     */
    private void bindSelectedAutopsy(@NonNull VoclModels.SessionItem session, boolean isLatest) {
        if (binding == null) return;
        VoclModels.ProblemItem prob = latestData.findProblem(session.problemId);

        int scorePct = session.normalizedPercentScore();
        // Rounded to the nearest minute with a floor of one: 25 s gives 0.42, rounded to 0, shown
        // as 1; 150 s gives 2.5, rounded to 3.
        int mins = Math.max(1, Math.round(session.durationSec / 60.0f));

        binding.tvAutopsyHeading.setText(isLatest ? "Latest autopsy" : "Session autopsy");
        binding.tvAutopsyDate.setText(formatDateLabel(session.timestampUtc));
        binding.tvAutopsyScore.setText(String.valueOf(scorePct));
        binding.tvAutopsyProblemTitle.setText(prob.title);
        binding.tvAutopsyMeta.setText(mins + " min · " + prob.category + " · " + (session.isOptimal ? "Optimal" : "Suboptimal"));

        // Complexity comparison
        binding.tvYourComplexity.setText(session.finalComplexity != null && !session.finalComplexity.isEmpty() ? session.finalComplexity : "Not evaluated");
        binding.tvOptimalComplexity.setText(prob.optimalComplexity);

        // Dynamic Missed Edge Cases Chips
        if (session.missedEdgeCases != null && !session.missedEdgeCases.isEmpty()) {
            binding.layoutMissedEdges.setVisibility(View.VISIBLE);
            // Drops chips left from the previously shown session before adding this one's.
            binding.containerEdgeChips.removeAllViews();

            // Padding and margin are written in dp and converted to pixels by density, e.g. 12 dp
            // at density 3.0 becomes 36 px.
            float density = getResources().getDisplayMetrics().density;
            for (String edge : session.missedEdgeCases) {
                TextView chip = new TextView(requireContext());
                chip.setText("• " + edge);
                chip.setTextColor(Color.parseColor("#FF9F0A"));
                chip.setTextSize(12.5f);
                chip.setBackgroundResource(R.drawable.bg_pill_amber);
                int padH = (int) (12 * density);
                int padV = (int) (5 * density);
                chip.setPadding(padH, padV, padH, padV);
                
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lp.bottomMargin = (int) (6 * density);
                chip.setLayoutParams(lp);
                binding.containerEdgeChips.addView(chip);
            }
        } else {
            binding.layoutMissedEdges.setVisibility(View.GONE);
        }

        // Sub-scores
        int corrTen = clampTen(session.correctnessScore);
        int compTen = clampTen(session.complexityScore);
        int edgeTen = clampTen(session.edgeCasesScore);
        int commTen = clampTen(session.communicationScore);

        binding.barCorrectness.setProgress(corrTen * 10);
        binding.tvValCorrectness.setText(corrTen + "/10");
        binding.barComplexity.setProgress(compTen * 10);
        binding.tvValComplexity.setText(compTen + "/10");
        binding.barEdgeCases.setProgress(edgeTen * 10);
        binding.tvValEdgeCases.setText(edgeTen + "/10");
        binding.barCommunication.setProgress(commTen * 10);
        binding.tvValCommunication.setText(commTen + "/10");

        // Falls back to a fixed tip when the session has no feedback text.
        binding.tvNextTimeFeedback.setText(session.summaryFeedback != null && !session.summaryFeedback.isEmpty()
                ? session.summaryFeedback
                : "Keep defending your time and space trade-offs out loud.");
    }

    /**
     * Rounds first, then clamps: 10.4 gives 10, 12 gives 10, -0.6 rounds to -1 and gives 0.
     */
    private int clampTen(double raw) {
        int val = (int) Math.round(raw);
        return Math.max(0, Math.min(10, val));
    }

    /**
     * Returns "Today" for null, empty or unparseable input, or when the timestamp's date in its
     * own offset equals the device's current local date; otherwise a US-English month abbreviation
     * and day without a year.
     */
    public static String formatDateLabel(@Nullable String isoTimestamp) {
        if (isoTimestamp == null || isoTimestamp.isEmpty()) return "Today";
        try {
            OffsetDateTime odt = OffsetDateTime.parse(isoTimestamp);
            LocalDate today = LocalDate.now();
            if (odt.toLocalDate().equals(today)) {
                return "Today";
            }
            return odt.format(DateTimeFormatter.ofPattern("MMM d", Locale.US));
        } catch (Exception ignored) {
            return "Today";
        }
    }
}
