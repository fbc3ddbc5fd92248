/*
 * Runs one spoken interview drill on screen. bindFromIntent fills the problem brief from intent
 * extras, then from the cached problem list, then from fixed defaults, and either resumes the
 * session VoclAudioService reports as active or starts a new foreground session. A once-a-second
 * timer, two broadcast receivers and syncWithAudioService all read and write the same flags:
 * sessionEnded, userRequestedEnd, micPaused and elapsedSec. Receivers exist only between onResume
 * and onPause, so syncWithAudioService catches up on any status or autopsy missed in between. The
 * session ends when an autopsy is accepted or eight and a half seconds after End, and either path
 * opens the grades tab.
 */
package com.talvaria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talvaria.app.databinding.ActivityLiveInterviewBinding;

import java.util.ArrayList;
import java.util.Locale;

public class LiveInterviewActivity extends AppCompatActivity {

    /**
     * Keys read by bindFromIntent. EXTRA_RESUME_ACTIVE counts only while
     * VoclAudioService.isSessionActive() is true; otherwise a new session starts.
     */
    public static final String EXTRA_RESUME_ACTIVE = "resume_active";
    public static final String EXTRA_PROBLEM_ID = "problem_id";
    public static final String EXTRA_PROBLEM_TITLE = "problem_title";
    public static final String EXTRA_PROBLEM_CATEGORY = "problem_category";
    public static final String EXTRA_PROBLEM_DIFFICULTY = "problem_difficulty";
    public static final String EXTRA_PROBLEM_STATEMENT = "problem_statement";
    public static final String EXTRA_PROBLEM_OPTIMAL = "problem_optimal";
    public static final String EXTRA_PROBLEM_CONSTRAINTS = "problem_constraints";

    private ActivityLiveInterviewBinding binding;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds shown on the timer; autopsy handling also compares it with 880 when End was not
     * pressed.
     */
    private int elapsedSec = 0;
    private boolean micPaused = false;
    /**
     * Once true, the timer stops rescheduling, status updates and mic toggles are ignored, and
     * later autopsies are dropped; only a non-resume bind clears it.
     */
    private boolean sessionEnded = false;
    /**
     * Set by End; it blocks back and minimize, and lets an autopsy be accepted before 880 s.
     */
    private boolean userRequestedEnd = false;
    private boolean briefExpanded = false;
    /**
     * Kept even while paused so applyMicPauseUi can redraw the right caption on unpause.
     */
    private String lastServerStatus = "connecting";
    /**
     * Last autopsy string seen, set on every non-null arrival; syncWithAudioService compares
     * against it so one stored autopsy is not handled twice.
     */
    private String deliveredAutopsyJson;

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // When the session ends, nothing is re-posted, so the loop stops by itself.
            if (sessionEnded) return;
            if (!micPaused) {
                long startWallMs = VoclAudioService.getSessionStartWallClockMs();
                // With an active session and a known start time, the value is recomputed from the
                // wall clock so missed ticks cause no drift; after a pause the next tick jumps to
                // include the paused time.
                if (VoclAudioService.isSessionActive() && startWallMs > 0) {
                    // Example: a start 125,400 ms ago gives 125 s, shown as "02:05".
                    elapsedSec = (int) Math.max(0, (System.currentTimeMillis() - startWallMs) / 1000L);
                } else {
                    elapsedSec++;
                }
                updateTimerText(elapsedSec);
            }
            uiHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * Negative input shows as 00:00; minutes are not capped, so 3725 s reads "62:05".
     */
    private void updateTimerText(int totalSec) {
        int mins = Math.max(0, totalSec) / 60;
        int secs = Math.max(0, totalSec) % 60;
        binding.tvLiveTimer.setText(String.format(Locale.US, "%02d:%02d", mins, secs));
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "status" extra are ignored.
            String status = intent.getStringExtra("status");
            if (status != null) applyServerStatus(status);
        }
    };

    private final BroadcastReceiver autopsyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String autopsyJson = intent.getStringExtra("autopsy");
            if (autopsyJson != null) {
                deliveredAutopsyJson = autopsyJson;
                onAutopsyReceived(autopsyJson);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLiveInterviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnMinimizeDrill.setOnClickListener(v -> minimizeToHome());
        // The brief's open state is not reset by bindFromIntent, so it survives a new intent.
        binding.btnToggleBrief.setOnClickListener(v -> {
            briefExpanded = !briefExpanded;
            binding.cardProblemBrief.setVisibility(briefExpanded ? View.VISIBLE : View.GONE);
            binding.tvBriefToggleBadge.setText(briefExpanded ? "HIDE ▴" : "BRIEF ▾");
        });
        binding.btnPauseMic.setOnClickListener(v -> togglePauseMic());
        binding.btnEndInterview.setOnClickListener(v -> endInterviewAndGrade());

        bindFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent, not the one that first
        // created the activity.
        setIntent(intent);
        bindFromIntent(intent);
    }

    private void bindFromIntent(Intent intent) {
        // Clears any pending tick before the re-post at the end, so repeated binds never leave two
        // timers ticking twice a second.
        uiHandler.removeCallbacks(timerRunnable);

        boolean resume = intent != null && intent.getBooleanExtra(EXTRA_RESUME_ACTIVE, false)
                && VoclAudioService.isSessionActive();

        // Problem id fallback order: intent extra, then the service's active id (resume only),
        // then "longest-palindrome".
        String problemId = intent != null ? intent.getStringExtra(EXTRA_PROBLEM_ID) : null;
        if (resume && (problemId == null || problemId.isEmpty())) {
            problemId = VoclAudioService.getActiveProblemId();
        }
        if (problemId == null || problemId.isEmpty()) problemId = "longest-palindrome";

        String title = intent != null ? intent.getStringExtra(EXTRA_PROBLEM_TITLE) : null;
        if (resume && (title == null || title.isEmpty())) title = VoclAudioService.getActiveProblemTitle();

        String category = intent != null ? intent.getStringExtra(EXTRA_PROBLEM_CATEGORY) : null;
        String difficulty = intent != null ? intent.getStringExtra(EXTRA_PROBLEM_DIFFICULTY) : null;
        String statement = intent != null ? intent.getStringExtra(EXTRA_PROBLEM_STATEMENT) : null;
        String optimal = intent != null ? intent.getStringExtra(EXTRA_PROBLEM_OPTIMAL) : null;
        ArrayList<String> constraints = intent != null
                ? intent.getStringArrayListExtra(EXTRA_PROBLEM_CONSTRAINTS) : null;

        // The cache is read only when the statement or title is missing. Only the first item whose
        // id matches fills the empty fields; values from the intent win.
        if (statement == null || statement.isEmpty() || title == null || title.isEmpty()) {
            VoclModels.BootstrapData cached = BootstrapCache.load(this);
            if (cached != null && cached.problems != null) {
                for (VoclModels.ProblemItem item : cached.problems) {
                    if (problemId.equals(item.id)) {
                        if (title == null || title.isEmpty()) title = item.title;
                        if (category == null || category.isEmpty()) category = item.category;
                        if (difficulty == null || difficulty.isEmpty()) difficulty = item.difficulty;
                        if (statement == null || statement.isEmpty()) statement = item.statement;
                        if (optimal == null || optimal.isEmpty()) optimal = item.optimalComplexity;
                        if (constraints == null || constraints.isEmpty()) {
                            // Copied into a fresh list so later edits don't touch the cached item.
                            constraints = new ArrayList<>(item.constraints);
                        }
                        break;
                    }
                }
            }
        }

        // Any field still missing after the cache lookup gets a fixed default here.
        if (title == null || title.isEmpty()) title = "Longest Palindromic Substring";
        binding.tvLiveProblemTitle.setText(title);
        binding.tvBriefCategory.setText(category != null ? category : "DSA");
        binding.tvBriefDifficulty.setText(difficulty != null ? difficulty : "Medium");
        binding.tvBriefTarget.setText(shortBound(optimal));
        binding.tvBriefStatement.setText(statement != null && !statement.isEmpty()
                ? statement
                : "Walk through your data structures, time/space bounds, and edge cases out loud.");

        // Joins constraints as bullet lines; ["n ≤ 1000", "ASCII"] becomes "• n ≤ 1000", a line
        // break, then "• ASCII". Null or empty hides the view.
        if (constraints != null && !constraints.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < constraints.size(); i++) {
                if (i > 0) sb.append("\n");
                sb.append("• ").append(constraints.get(i));
            }
            binding.tvBriefConstraints.setText(sb.toString());
            binding.tvBriefConstraints.setVisibility(View.VISIBLE);
        } else {
            binding.tvBriefConstraints.setVisibility(View.GONE);
        }

        // A resume takes time and mute state from the service, does not restart the service and
        // keeps the end flags as they were.
        if (resume) {
            long startWallMs = VoclAudioService.getSessionStartWallClockMs();
            elapsedSec = startWallMs > 0
                    ? (int) Math.max(0, (System.currentTimeMillis() - startWallMs) / 1000L) : 0;
            updateTimerText(elapsedSec);
            micPaused = VoclAudioService.isMicMuted();
            applyMicPauseUi();
            syncWithAudioService();
        } else {
            // A fresh session resets every flag and forgets the old autopsy, so a stored result
            // from the last run is not treated as this one's.
            sessionEnded = false;
            userRequestedEnd = false;
            elapsedSec = 0;
            micPaused = false;
            updateTimerText(0);
            VoclAudioService.prepareNewSession(problemId, title);
            deliveredAutopsyJson = null;
            Intent svcIntent = new Intent(this, VoclAudioService.class);
            svcIntent.putExtra("problem_id", problemId);
            svcIntent.putExtra("problem_title", title);
            ContextCompat.startForegroundService(this, svcIntent);
        }

        // The first tick comes one second after binding.
        uiHandler.postDelayed(timerRunnable, 1000L);
    }

    /**
     * Trims the complexity to its first closing parenthesis: "O(n log n) time" gives "O(n log n)".
     * Text without one (or starting with ')') is cut to 10 chars, so "linear time overall" gives
     * "linear tim". Null or empty gives "O(N)".
     */
    private String shortBound(String raw) {
        if (raw == null || raw.isEmpty()) return "O(N)";
        int paren = raw.indexOf(')');
        if (paren > 0 && paren + 1 <= raw.length()) return raw.substring(0, paren + 1);
        return raw.length() > 10 ? raw.substring(0, 10) : raw;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter stateFilter = new IntentFilter("com.talvaria.app.STATE_CHANGE");
        IntentFilter autopsyFilter = new IntentFilter("com.talvaria.app.SESSION_COMPLETE");
        // These receivers stay unexported: from API 33 through the export flag, on older versions
        // through ContextCompat, which guards them with this app's own signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, stateFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(autopsyReceiver, autopsyFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, stateReceiver, stateFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, autopsyReceiver, autopsyFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // Runs after registering so status or autopsy changes made while the receivers were off
        // are applied now.
        syncWithAudioService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered; each call is wrapped so one
        // failure doesn't skip the other.
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception ignored) {
        }
        try {
            unregisterReceiver(autopsyReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timer tick and the 8.5 s grading fallback so neither touches the UI
        // after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen; no stop action is sent to the service.
        minimizeToHome();
    }

    private void minimizeToHome() {
        // After End, leaving is blocked; grading or the fallback navigation closes the screen.
        if (userRequestedEnd) return;
        finish();
    }

    private void syncWithAudioService() {
        // Status is pulled only while the service reports an active session.
        if (VoclAudioService.isSessionActive()) {
            String current = VoclAudioService.getCurrentStatus();
            if (current != null) applyServerStatus(current);
        }
        // Handle autopsy delivered while broadcast receiver was not active (e.g. backgrounded),
        // under the same rule as onAutopsyReceived: after End, or once 880 s have elapsed.
        if (userRequestedEnd || elapsedSec >= 880) {
            String stored = VoclAudioService.getLastAutopsyJson();
            if (stored != null && !stored.equals(deliveredAutopsyJson)) {
                deliveredAutopsyJson = stored;
                onAutopsyReceived(stored);
            }
        }
    }

    private void togglePauseMic() {
        // Toggling is ignored after the session ends; the service is told about the mute before
        // the UI is redrawn.
        if (sessionEnded) return;
        micPaused = !micPaused;
        VoclAudioService.setMicMuted(micPaused);
        applyMicPauseUi();
    }

    private void applyMicPauseUi() {
        if (micPaused) {
            binding.btnPauseMic.setImageResource(R.drawable.ic_play);
            binding.tvLiveSubStatus.setText("SESSION PAUSED");
            binding.voiceOrbView.setOrbState("paused");
            binding.tvLiveStateCaption.setText("PAUSED");
            binding.tvLiveStateCaption.setTextColor(Color.parseColor("#FF9F0A"));
            binding.tvLivePromptQuote.setText("“Session paused. Tap play when you are ready to resume.”");
        } else {
            binding.btnPauseMic.setImageResource(R.drawable.ic_pause);
            binding.tvLiveSubStatus.setText("IN CONVERSATION");
            // Unpausing replays the last status, which applyServerStatus draws only if the session
            // hasn't ended.
            applyServerStatus(lastServerStatus);
        }
    }

    private void applyServerStatus(String status) {
        if (sessionEnded) return;
        // The status is stored before the pause check, so updates that arrive while paused still
        // show on resume; null becomes "listening".
        lastServerStatus = status != null ? status : "listening";
        if (micPaused) return;

        // The orb gets the raw status string, while an unknown value shows the listening caption
        // through the default case.
        binding.voiceOrbView.setOrbState(lastServerStatus);
        switch (lastServerStatus) {
            case "speaking":
                binding.tvLiveStateCaption.setText("INTERVIEWER SPEAKING");
                binding.tvLiveStateCaption.setTextColor(Color.parseColor("#9AB8FF"));
                binding.tvLivePromptQuote.setText("“Listen closely — you can interrupt anytime to defend your approach.”");
                break;
            case "analyzing":
                binding.tvLiveStateCaption.setText("ANALYZING APPROACH");
                binding.tvLiveStateCaption.setTextColor(Color.parseColor("#FF9F0A"));
                binding.tvLivePromptQuote.setText("“Checking time complexity, space bounds, and edge cases…”");
                break;
            case "connecting":
                binding.tvLiveStateCaption.setText("CONNECTING");
                binding.tvLiveStateCaption.setTextColor(Color.parseColor("#9AB8FF"));
                binding.tvLivePromptQuote.setText("“Walk through your approach out loud before optimizing it.”");
                break;
            case "reconnecting":
                binding.tvLiveStateCaption.setText("RECONNECTING…");
                binding.tvLiveStateCaption.setTextColor(Color.parseColor("#FF9F0A"));
                binding.tvLivePromptQuote.setText("“Network hiccup — reconnecting your session…”");
                break;
            case "error":
                binding.tvLiveStateCaption.setText("CONNECTION INTERRUPTED");
                binding.tvLiveStateCaption.setTextColor(Color.parseColor("#FF453A"));
                binding.tvLivePromptQuote.setText("“Audio stream disconnected. Tap End & grade to return.”");
                break;
            case "listening":
            default:
                binding.tvLiveStateCaption.setText("LISTENING");
                binding.tvLiveStateCaption.setTextColor(Color.parseColor("#28D763"));
                binding.tvLivePromptQuote.setText("“What work are you repeating, and how does your approach scale?”");
                break;
        }
    }

    private void endInterviewAndGrade() {
        // Set before the sessionEnded check so a second tap after grading just navigates.
        userRequestedEnd = true;
        if (sessionEnded) {
            navigateToGradesTab();
            return;
        }

        binding.btnEndInterview.setEnabled(false);
        binding.btnEndInterview.setText("Grading session…");
        binding.tvLiveSubStatus.setText("GRADING SESSION");
        binding.tvLiveStateCaption.setText("COMPUTING AUTOPSY");
        binding.tvLiveStateCaption.setTextColor(Color.parseColor("#FF9F0A"));
        binding.voiceOrbView.setOrbState("analyzing");

        Intent stopIntent = new Intent(this, VoclAudioService.class);
        stopIntent.setAction("com.talvaria.app.STOP_SESSION");
        // The stop request goes to the service as an intent action; the autopsy is then expected
        // by broadcast or from getLastAutopsyJson.
        startService(stopIntent);

        // Fallback: if no autopsy is accepted within 8.5 s, the session is marked ended, the cache
        // memory is invalidated and the grades tab opens anyway. An accepted autopsy sets
        // sessionEnded first, so this becomes a no-op.
        uiHandler.postDelayed(() -> {
            if (!sessionEnded) {
                sessionEnded = true;
                BootstrapCache.invalidateMemory();
                navigateToGradesTab();
            }
        }, 8500L);
    }

    private void onAutopsyReceived(String autopsyJson) {
        if (sessionEnded) return;
        // Without End, an autopsy is accepted only at 880 s or later: one arriving at 600 s is
        // ignored, one at 900 s is handled.
        if (!userRequestedEnd && elapsedSec < 880) return;

        sessionEnded = true;
        uiHandler.removeCallbacks(timerRunnable);
        // Unmutes the service so a mute from this session is not carried into the next one.
        VoclAudioService.setMicMuted(false);
        // A non-empty autopsy is added to the cache; an empty one only invalidates cached memory
        // so the grades screen reloads.
        if (autopsyJson != null && !autopsyJson.isEmpty()) {
            BootstrapCache.appendCompletedAutopsy(this, autopsyJson);
        } else {
            BootstrapCache.invalidateMemory();
        }
        binding.tvLiveSubStatus.setText("AUTOPSY READY");
        binding.tvLiveStateCaption.setText("SESSION GRADED");
        binding.tvLiveStateCaption.setTextColor(Color.parseColor("#28D763"));
        binding.tvLivePromptQuote.setText("Opening your grade report…");
        navigateToGradesTab();
    }

    private void navigateToGradesTab() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("open_tab", "grades");
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and closes any
        // activities above it, so the "open_tab" extra reaches it through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
