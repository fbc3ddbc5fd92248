/*
 * Main signed-in screen that hosts three tab fragments (drills, grades, profile) under a custom
 * bottom bar, plus a floating card for resuming a live voice drill. Bootstrap data is the shared
 * state. It starts from an empty default, is replaced by BootstrapCache contents and then by
 * refreshBootstrap results, and each update is pushed to the registered BootstrapConsumers. The
 * floating card reads static session state from VoclAudioService and is refreshed by a one-second
 * handler loop and by a broadcast receiver; both run only between onResume and onPause. A missing
 * token on create, or a 401 from the bootstrap fetch, clears stored auth and cache and returns to
 * LoginActivity.
 */
package com.talvaria.app;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvaria.app.databinding.ActivityMainBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Intent extra that names the tab to open; its values are the TAB_ constants, which also serve
     * as the fragment tags.
     */
    public static final String EXTRA_OPEN_TAB = "open_tab";
    public static final String TAB_DRILLS = "drills";
    public static final String TAB_GRADES = "grades";
    public static final String TAB_PROFILE = "profile";

    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Listener for bootstrap data. Each one gets the current data immediately on registration and
     * again after each successful refresh or cached reload.
     */
    public interface BootstrapConsumer {
        void onBootstrapUpdated(VoclModels.BootstrapData data);
    }

    private ActivityMainBinding binding;
    private DrillsFragment drillsFragment;
    private GradesFragment gradesFragment;
    private ProfileFragment profileFragment;
    private Fragment activeFragment;
    /**
     * Starts from emptyDefault rather than being unset, so consumers that register before any
     * cache load or fetch still receive a value.
     */
    private VoclModels.BootstrapData currentData = VoclModels.BootstrapData.emptyDefault();
    private final List<BootstrapConsumer> consumers = new ArrayList<>();

    private final Handler floatingTimerHandler = new Handler(Looper.getMainLooper());
    /**
     * Flipped on each tick to alternate the live dot between dim and full alpha, so the dot pulses
     * with 500 ms fades once per second.
     */
    private boolean dotPulseDim = false;

    /**
     * Each tick refreshes the card, then reschedules itself only while a session is active, so the
     * loop stops on its own once the session ends.
     */
    private final Runnable floatingTimerRunnable = new Runnable() {
        @Override
        public void run() {
            updateFloatingDrillCard();
            if (VoclAudioService.isSessionActive()) {
                dotPulseDim = !dotPulseDim;
                // binding stays null when onCreate redirected to login.
                if (binding != null) {
                    binding.dotFloatingLive.animate()
                            .alpha(dotPulseDim ? 0.45f : 1.0f)
                            .setDuration(500)
                            .start();
                    binding.dotFloatingGlow.animate()
                            .alpha(dotPulseDim ? 0.25f : 1.0f)
                            .setDuration(500)
                            .start();
                }
                floatingTimerHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Refreshes the card on the two actions registered in onResume, so it can hide or update
     * between timer ticks.
     */
    private final BroadcastReceiver sessionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFloatingDrillCard();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a token the activity leaves at once and binding stays null; onResume and the
        // timer code check for that.
        if (AuthTokenStore.get(this) == null) {
            redirectToLogin();
            return;
        }
        VoclApiClient.getInstance(this).warmupHealth();

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Shows cached bootstrap data first, so the tabs have content before the network refresh
        // at the end of onCreate replaces it.
        VoclModels.BootstrapData cached = BootstrapCache.load(this);
        if (cached != null) {
            currentData = cached;
        }

        // The fragments must exist before handleIntentNavigation runs, because selectTab switches
        // to these instances.
        setupFragments();
        setupBottomNavigation();
        setupFloatingDrillCard();

        requestRequiredPermissions();
        handleIntentNavigation(getIntent());
        refreshBootstrap(null);
    }

    private void setupFloatingDrillCard() {
        // Tapping reopens the live drill screen. If the session has ended since the card was last
        // shown, the card just hides.
        binding.cardResumeLiveDrill.setOnClickListener(v -> {
            if (!VoclAudioService.isSessionActive()) {
                binding.cardResumeLiveDrill.setVisibility(View.GONE);
                return;
            }
            Intent resumeIntent = new Intent(this, LiveInterviewActivity.class);
            resumeIntent.putExtra("resume_active", true);
            String activeId = VoclAudioService.getActiveProblemId();
            String activeTitle = VoclAudioService.getActiveProblemTitle();
            if (activeId != null) {
                resumeIntent.putExtra("problem_id", activeId);
            }
            if (activeTitle != null) {
                resumeIntent.putExtra("problem_title", activeTitle);
            }
            // REORDER_TO_FRONT brings an existing LiveInterviewActivity forward instead of
            // creating a new one, and SINGLE_TOP delivers the intent to it when it is already on
            // top.
            resumeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(resumeIntent);
        });
    }

    private void updateFloatingDrillCard() {
        if (binding == null) return;
        if (!VoclAudioService.isSessionActive()) {
            binding.cardResumeLiveDrill.setVisibility(View.GONE);
            return;
        }

        // The title falls back from the service's title, to a lookup of the active problem id in
        // the bootstrap problem list, to a generic label.
        String activeTitle = VoclAudioService.getActiveProblemTitle();
        if (activeTitle == null || activeTitle.isEmpty()) {
            String activeId = VoclAudioService.getActiveProblemId();
            if (activeId != null && currentData.problems != null) {
                for (VoclModels.ProblemItem problem : currentData.problems) {
                    if (activeId.equals(problem.id)) {
                        activeTitle = problem.title;
                        break;
                    }
                }
            }
        }

        String displayTitle = (activeTitle != null && !activeTitle.isEmpty()) ? activeTitle : "Active Voice Drill";
        // Skips setText when the title is unchanged, which avoids a text update on every
        // one-second tick.
        if (!displayTitle.contentEquals(binding.tvFloatingProblemTitle.getText())) {
            binding.tvFloatingProblemTitle.setText(displayTitle);
        }

        // Elapsed time is measured from the wall-clock start. A start of 0 or less shows 00:00,
        // and a clock earlier than the start is clamped to zero. For example, 125000 ms elapsed
        // gives 125 s, shown as 02:05.
        long startWallMs = VoclAudioService.getSessionStartWallClockMs();
        int elapsedSec = 0;
        if (startWallMs > 0L) {
            long elapsedMs = Math.max(0L, System.currentTimeMillis() - startWallMs);
            elapsedSec = (int) (elapsedMs / 1000L);
        }
        int minutes = elapsedSec / 60;
        int seconds = elapsedSec % 60;
        binding.tvFloatingTimer.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        binding.cardResumeLiveDrill.setVisibility(View.VISIBLE);

        // Posted so the measurement runs after layout, when the view has a width; a width of 0
        // means it is not laid out yet and keeps the fade hidden. The fade shows when the text is
        // wider than the view minus a 4 px margin.
        binding.tvFloatingProblemTitle.post(() -> {
            if (binding == null) return;
            float textWidth = binding.tvFloatingProblemTitle.getPaint().measureText(displayTitle);
            int viewWidth = binding.tvFloatingProblemTitle.getWidth();
            boolean isTruncated = viewWidth > 0 && textWidth > (viewWidth - 4);
            binding.viewFloatingTitleFade.setVisibility(isTruncated ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped after the onCreate redirect, so the receiver is never registered and the
        // unregister in onPause fails and is caught there.
        if (binding == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvaria.app.STATE_CHANGE");
        filter.addAction("com.talvaria.app.SESSION_COMPLETE");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sessionStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sessionStateReceiver, filter);
        }
        // Removing pending ticks first prevents two loops after repeated resumes. The first tick
        // is delayed one second because the card was just updated.
        floatingTimerHandler.removeCallbacks(floatingTimerRunnable);
        updateFloatingDrillCard();
        if (VoclAudioService.isSessionActive()) {
            floatingTimerHandler.postDelayed(floatingTimerRunnable, 1000L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        floatingTimerHandler.removeCallbacks(floatingTimerRunnable);
        // unregisterReceiver throws if the receiver was never registered, as after the onCreate
        // redirect; that exception is ignored.
        try { unregisterReceiver(sessionStateReceiver); } catch (Exception ignored) {}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the new intent. Tab navigation, cached data and a
        // fresh fetch are then applied as in onCreate, and consumers are notified because they are
        // already registered.
        setIntent(intent);
        handleIntentNavigation(intent);
        VoclModels.BootstrapData cached = BootstrapCache.load(this);
        if (cached != null) {
            currentData = cached;
            notifyConsumers();
        }
        refreshBootstrap(null);
    }

    /**
     * Reuses fragments that the FragmentManager restored by tag, for example after a configuration
     * change, and adds only the missing ones, so no duplicates stack in the container. Drills is
     * shown and the others are hidden, so the visible tab resets to drills.
     */
    private void setupFragments() {
        FragmentManager fm = getSupportFragmentManager();
        drillsFragment = (DrillsFragment) fm.findFragmentByTag(TAB_DRILLS);
        gradesFragment = (GradesFragment) fm.findFragmentByTag(TAB_GRADES);
        profileFragment = (ProfileFragment) fm.findFragmentByTag(TAB_PROFILE);

        FragmentTransaction tx = fm.beginTransaction();
        if (drillsFragment == null) {
            drillsFragment = new DrillsFragment();
            tx.add(R.id.fragmentContainer, drillsFragment, TAB_DRILLS);
        }
        if (gradesFragment == null) {
            gradesFragment = new GradesFragment();
            tx.add(R.id.fragmentContainer, gradesFragment, TAB_GRADES).hide(gradesFragment);
        } else {
            tx.hide(gradesFragment);
        }
        if (profileFragment == null) {
            profileFragment = new ProfileFragment();
            tx.add(R.id.fragmentContainer, profileFragment, TAB_PROFILE).hide(profileFragment);
        } else {
            tx.hide(profileFragment);
        }
        // commitNow applies the transaction synchronously, so the fragments are attached before
        // the navigation code runs.
        tx.show(drillsFragment).commitNow();
        activeFragment = drillsFragment;
    }

    private void setupBottomNavigation() {
        binding.tabDrills.setOnClickListener(v -> selectTab(TAB_DRILLS));
        binding.tabGrades.setOnClickListener(v -> selectTab(TAB_GRADES));
        binding.tabProfile.setOnClickListener(v -> selectTab(TAB_PROFILE));
        updateBottomBarSelection(TAB_DRILLS);
    }

    /**
     * Fragments are hidden and shown rather than replaced, so each keeps its views and state.
     * commitNowAllowingStateLoss lets this run from onNewIntent even after state has been saved.
     */
    private void switchFragment(Fragment target) {
        if (target == null || target == activeFragment) return;
        getSupportFragmentManager().beginTransaction()
                .hide(activeFragment)
                .show(target)
                .commitNowAllowingStateLoss();
        activeFragment = target;
    }

    /**
     * Any other tab name, including null, falls back to drills.
     */
    public void selectTab(String tab) {
        if (TAB_GRADES.equals(tab)) {
            switchFragment(gradesFragment);
            updateBottomBarSelection(TAB_GRADES);
        } else if (TAB_PROFILE.equals(tab)) {
            switchFragment(profileFragment);
            updateBottomBarSelection(TAB_PROFILE);
        } else {
            switchFragment(drillsFragment);
            updateBottomBarSelection(TAB_DRILLS);
        }
    }

    private void updateBottomBarSelection(String activeTab) {
        styleNavTab(binding.ivTabDrills, binding.dotTabDrills, binding.tvTabDrills, TAB_DRILLS.equals(activeTab));
        styleNavTab(binding.ivTabGrades, binding.dotTabGrades, binding.tvTabGrades, TAB_GRADES.equals(activeTab));
        styleNavTab(binding.ivTabProfile, binding.dotTabProfile, binding.tvTabProfile, TAB_PROFILE.equals(activeTab));
    }

    private void styleNavTab(ImageView icon, View greenDot, TextView label, boolean isActive) {
        // The active tab is white and bold with its dot visible, and inactive tabs are gray and
        // normal. INVISIBLE keeps the dot's space, so the layout does not shift when the selection
        // changes.
        int color = isActive ? Color.WHITE : Color.parseColor("#8E8E93");
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color));
        greenDot.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
        label.setTextColor(color);
        label.setTypeface(null, isActive ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void handleIntentNavigation(Intent intent) {
        if (intent == null) return;
        String targetTab = intent.getStringExtra(EXTRA_OPEN_TAB);
        if (targetTab != null) {
            selectTab(targetTab);
            // The extra is removed so the same intent, for example on recreation, does not force
            // the tab again.
            intent.removeExtra(EXTRA_OPEN_TAB);
        }
    }

    public VoclModels.BootstrapData getCurrentBootstrapData() {
        return currentData;
    }

    /**
     * A duplicate registration is not added twice, but it still delivers the current data once.
     */
    public void registerBootstrapConsumer(BootstrapConsumer consumer) {
        if (!consumers.contains(consumer)) {
            consumers.add(consumer);
        }
        consumer.onBootstrapUpdated(currentData);
    }

    public void unregisterBootstrapConsumer(BootstrapConsumer consumer) {
        consumers.remove(consumer);
    }

    private void notifyConsumers() {
        // Iterates over a copy, so a consumer can unregister itself during the callback without a
        // ConcurrentModificationException.
        for (BootstrapConsumer consumer : new ArrayList<>(consumers)) {
            consumer.onBootstrapUpdated(currentData);
        }
    }

    /**
     * Fetches bootstrap data and pushes it to consumers, and onDone runs on both success and
     * failure. A 401 also signs the user out, and other errors keep the current data.
     */
    public void refreshBootstrap(Runnable onDone) {
        VoclApiClient.getInstance(this).fetchBootstrap(new VoclApiClient.Callback<VoclModels.BootstrapData>() {
            @Override
            public void onSuccess(VoclModels.BootstrapData result) {
                currentData = result;
                notifyConsumers();
                if (onDone != null) onDone.run();
            }

            @Override
            public void onError(String message, int httpCode) {
                // onDone runs before the redirect, so callers can clear their loading state first.
                if (onDone != null) onDone.run();
                if (httpCode == 401) {
                    redirectToLogin();
                }
            }
        });
    }

    /**
     * Clears the token and cached bootstrap, then starts LoginActivity in a fresh task, so Back
     * cannot reach this screen.
     */
    public void redirectToLogin() {
        AuthTokenStore.clear(this);
        BootstrapCache.clear(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens ProblemBriefActivity with each problem field as an extra. constraints and keyEdgeCases
     * must be non-null, because they are copied into new ArrayLists for the extras.
     */
    public void launchLiveInterview(VoclModels.ProblemItem problem) {
        Intent intent = new Intent(this, ProblemBriefActivity.class);
        intent.putExtra("problem_id", problem.id);
        intent.putExtra("problem_title", problem.title);
        intent.putExtra("problem_category", problem.category);
        intent.putExtra("problem_difficulty", problem.difficulty);
        intent.putExtra("problem_duration", problem.durationMin);
        intent.putExtra("problem_statement", problem.statement);
        intent.putExtra("problem_optimal", problem.optimalComplexity);
        intent.putStringArrayListExtra("problem_constraints", new ArrayList<>(problem.constraints));
        intent.putStringArrayListExtra("problem_edges", new ArrayList<>(problem.keyEdgeCases));
        startActivity(intent);
    }

    /**
     * Asks for microphone access, plus notification permission on API 33 and later, and requests
     * the whole set together if any one of them is missing.
     */
    private void requestRequiredPermissions() {
        String[] needed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            needed = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.POST_NOTIFICATIONS
            };
        } else {
            needed = new String[]{ Manifest.permission.RECORD_AUDIO };
        }
        boolean allGranted = true;
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (!allGranted) {
            ActivityCompat.requestPermissions(this, needed, PERMISSION_REQUEST_CODE);
        }
    }
}
