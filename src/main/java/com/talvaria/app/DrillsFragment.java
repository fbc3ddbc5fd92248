/*
 * Shows practice problems filtered by a category chip, plus a featured "Up Next" card, both
 * rebuilt from the bootstrap data that MainActivity pushes to registered consumers. The fragment
 * registers itself in onViewCreated and unregisters in onDestroyView. onBootstrapUpdated caches
 * the data in latestData, fills the hero card and reruns the filter. A chip tap changes
 * activeCategory and refilters the cached data without fetching anything. Tapping a row or the
 * hero card asks the activity to launch a live interview for that problem, and pull-to-refresh
 * asks the activity to reload.
 */
package com.talvaria.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvaria.app.databinding.FragmentDrillsBinding;

import java.util.ArrayList;
import java.util.List;

public class DrillsFragment extends Fragment implements MainActivity.BootstrapConsumer {
    private FragmentDrillsBinding binding;
    private DrillAdapter drillAdapter;
    /**
     * Category key read by applyFilterAndBindList; "ALL" shows every problem, and the strings
     * passed by the chip listeners must match the ones compared there exactly.
     */
    private String activeCategory = "ALL";
    /**
     * Problem launched from the hero card and its button; set in bindHeroRecommendation and null
     * until the first update arrives, so earlier taps do nothing.
     */
    private VoclModels.ProblemItem heroProblem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDrillsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Row taps are forwarded to the activity; under any other host activity the tap is
        // ignored.
        drillAdapter = new DrillAdapter(problem -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).launchLiveInterview(problem);
            }
        });

        binding.rvDrills.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvDrills.setAdapter(drillAdapter);

        // Setup inline horizontal chip selection
        binding.chipAll.setOnClickListener(v -> selectFilter("ALL"));
        binding.chipDsa.setOnClickListener(v -> selectFilter("DSA"));
        binding.chipSystemDesign.setOnClickListener(v -> selectFilter("System Design"));
        binding.chipDebugging.setOnClickListener(v -> selectFilter("Debugging"));

        // One listener is shared so the whole card and its button start the same problem.
        View.OnClickListener startHeroListener = v -> {
            if (heroProblem != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).launchLiveInterview(heroProblem);
            }
        };
        binding.cardUpNext.setOnClickListener(startHeroListener);
        binding.btnStartHeroDrill.setOnClickListener(startHeroListener);

        // Apply SwipeRefresh theme
        binding.swipeRefreshDrills.setColorSchemeColors(Color.parseColor("#28D763"));
        binding.swipeRefreshDrills.setProgressBackgroundColorSchemeColor(Color.parseColor("#18181B"));
        // The activity reports completion through the callback, which stops the spinner; without a
        // MainActivity host the spinner is stopped at once.
        binding.swipeRefreshDrills.setOnRefreshListener(() -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshBootstrap(() -> {
                    // The callback can run after the view is destroyed, so binding is checked
                    // before touching the spinner.
                    if (binding != null) binding.swipeRefreshDrills.setRefreshing(false);
                });
            } else {
                binding.swipeRefreshDrills.setRefreshing(false);
            }
        });

        // Registration comes last so the adapter, chips and listeners are wired before any update
        // is delivered to this consumer.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).registerBootstrapConsumer(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).unregisterBootstrapConsumer(this);
        }
        // Cleared after unregistering; any update that still arrives returns early on the null
        // check in onBootstrapUpdated.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onBootstrapUpdated(@NonNull VoclModels.BootstrapData data) {
        if (binding == null) return;

        // Cached so later chip taps can refilter without waiting for new data.
        latestData = data;
        int streak = data.getActiveStreakDays();
        binding.tvStreakPill.setText(streak + "d streak");

        // Populate Up Next recommendation hero card
        bindHeroRecommendation(data);

        // Filter problems based on category chip selection
        applyFilterAndBindList();
    }

    /**
     * Starts from the default data so a chip tap before the first update filters that data instead
     * of a null reference.
     */
    private VoclModels.BootstrapData latestData = VoclModels.BootstrapData.emptyDefault();

    /**
     * Uses the first queued recommendation as the hero; with no recommendations or an empty queue
     * it falls back to the "longest-palindrome" problem with a fixed reason text.
     */
    private void bindHeroRecommendation(@NonNull VoclModels.BootstrapData data) {
        VoclModels.RecommendationItem recItem = null;
        if (data.recommendations != null && !data.recommendations.queue.isEmpty()) {
            recItem = data.recommendations.queue.get(0);
        }

        if (recItem != null) {
            heroProblem = data.findProblem(recItem.problemId);
            binding.tvHeroReason.setText(recItem.reason);
        } else {
            heroProblem = data.findProblem("longest-palindrome");
            binding.tvHeroReason.setText("Optimal: Defend Time & Space");
        }

        binding.tvHeroDuration.setText(heroProblem.durationMin + " MIN");
        binding.tvHeroTitle.setText(heroProblem.title);
        binding.tvHeroComplexity.setText(shortComplexity(heroProblem.optimalComplexity));
        binding.tvHeroCategory.setText(heroProblem.category);
        // The sub-tag reads "Spaced Retry" only when a recommendation exists and its slot equals
        // "retry" ignoring case.
        binding.tvHeroSubTag.setText(recItem != null && "retry".equalsIgnoreCase(recItem.slot) ? "Spaced Retry" : "Up Next");

        // Format difficulty pill with status coloring
        String diffUpper = heroProblem.difficulty.toUpperCase();
        binding.tvHeroDifficulty.setText("● " + diffUpper);
        if ("EASY".equals(diffUpper)) {
            binding.tvHeroDifficulty.setBackgroundResource(R.drawable.bg_pill_green);
            binding.tvHeroDifficulty.setTextColor(Color.parseColor("#28D763"));
        } else if ("HARD".equals(diffUpper)) {
            binding.tvHeroDifficulty.setBackgroundResource(R.drawable.bg_pill_red);
            binding.tvHeroDifficulty.setTextColor(Color.parseColor("#FF453A"));
        } else {
            binding.tvHeroDifficulty.setBackgroundResource(R.drawable.bg_pill_amber);
            binding.tvHeroDifficulty.setTextColor(Color.parseColor("#FF9F0A"));
        }
    }

    /**
     * Takes the first "O(" and the first ')' after it, e.g. "Time O(n log n), space O(1)" gives
     * "O(n log n) time"; null or empty input gives "O(N) time", and text without that pattern
     * gives "Target bound".
     */
    private String shortComplexity(String raw) {
        if (raw == null || raw.isEmpty()) return "O(N) time";
        int start = raw.indexOf("O(");
        if (start >= 0) {
            int end = raw.indexOf(')', start);
            if (end > start) {
                return raw.substring(start, end + 1) + " time";
            }
        }
        return "Target bound";
    }

    /**
     * Restyles all four chips so exactly the one matching the category looks active, then
     * refilters the cached data.
     */
    private void selectFilter(String category) {
        activeCategory = category;
        
        // Update visual chip state
        styleChip(binding.chipAll, "ALL".equals(category));
        styleChip(binding.chipDsa, "DSA".equals(category));
        styleChip(binding.chipSystemDesign, "System Design".equals(category));
        styleChip(binding.chipDebugging, "Debugging".equals(category));
        
        applyFilterAndBindList();
    }

    private void styleChip(TextView chip, boolean active) {
        if (active) {
            chip.setBackgroundResource(R.drawable.bg_pill_white);
            chip.setTextColor(Color.BLACK);
        } else {
            chip.setBackgroundResource(R.drawable.bg_pill_dark);
            chip.setTextColor(Color.parseColor("#8E8E93"));
        }
    }

    /**
     * Rebuilds the visible list from latestData on every call, so it works both after new data and
     * after a chip change.
     */
    private void applyFilterAndBindList() {
        List<VoclModels.ProblemItem> filtered = new ArrayList<>();
        for (VoclModels.ProblemItem p : latestData.problems) {
            if ("ALL".equals(activeCategory)) {
                filtered.add(p);
            } else if ("Debugging".equals(activeCategory)) {
                // The Debugging chip also takes DevOps problems; other chips compare the category
                // ignoring case.
                if ("Debugging".equalsIgnoreCase(p.category) || "DevOps".equalsIgnoreCase(p.category)) {
                    filtered.add(p);
                }
            } else if (activeCategory.equalsIgnoreCase(p.category)) {
                filtered.add(p);
            }
        }

        // Singular only for exactly one, e.g. "1 drill", "0 drills", "3 drills".
        binding.tvDrillsCount.setText(filtered.size() + (filtered.size() == 1 ? " drill" : " drills"));
        drillAdapter.submitList(filtered);
    }
}
