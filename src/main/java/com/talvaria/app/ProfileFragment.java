/*
 * Renders the profile tab from bootstrap data pushed by the host MainActivity, which the fragment
 * registers with while its view exists. onBootstrapUpdated fills the name, email, initials,
 * session count, streak and daily quota card. Pull-to-refresh asks the host for new bootstrap data
 * and stops the spinner in the completion callback. Logout is handed to the host as well. The view
 * binding is cleared in onDestroyView, and callbacks arriving after that return early.
 */
package com.talvaria.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvaria.app.databinding.FragmentProfileBinding;

import java.util.Locale;

public class ProfileFragment extends Fragment implements MainActivity.BootstrapConsumer {

    /**
     * Valid only between onCreateView and onDestroyView. It is null outside that window.
     */
    private FragmentProfileBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework.
        binding = FragmentProfileBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Info toasts for the account and membership rows
        binding.rowAccount.setOnClickListener(v -> Toast.makeText(requireContext(), "Pocket Mode • Hardware Echo Cancellation Active", Toast.LENGTH_SHORT).show());
        binding.rowMembership.setOnClickListener(v -> Toast.makeText(requireContext(), "Vocl Pro • Gemini Live Socratic Voice Engine", Toast.LENGTH_SHORT).show());

        // Logout triggers authentication redirect
        binding.btnLogout.setOnClickListener(v -> {
            // The instanceof check also fails when the fragment has no activity, so the click then
            // does nothing.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).redirectToLogin();
            }
        });

        // Styling SwipeRefreshLayout
        binding.swipeRefreshProfile.setColorSchemeColors(Color.parseColor("#28D763"));
        binding.swipeRefreshProfile.setProgressBackgroundColorSchemeColor(Color.parseColor("#18181B"));
        binding.swipeRefreshProfile.setOnRefreshListener(() -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshBootstrap(() -> {
                    // The view may have been destroyed before the refresh finishes, hence the null
                    // check.
                    if (binding != null) binding.swipeRefreshProfile.setRefreshing(false);
                });
            } else {
                // Without a MainActivity host nothing would end the refresh, so the spinner is
                // stopped right away.
                binding.swipeRefreshProfile.setRefreshing(false);
            }
        });

        // Paired with the unregister in onDestroyView, so the host only pushes data while this
        // view and binding exist.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).registerBootstrapConsumer(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).unregisterBootstrapConsumer(this);
        }
        // Cleared before super so any later bootstrap callback hits the early return instead of
        // touching dead views.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onBootstrapUpdated(@NonNull VoclModels.BootstrapData data) {
        if (binding == null) return;

        VoclModels.UserProfile user = data.user;
        
        // Profile info and avatar
        binding.tvAvatarInitials.setText(user.initials());
        binding.tvProfileName.setText(user.name);
        binding.tvProfileEmail.setText(user.email);
        
        // Profile subtitle displaying drill count and streak
        int completedCount = data.sessions.size();
        int streak = data.getActiveStreakDays();
        // Locale.US keeps number formatting fixed. Only a count of exactly 1 drops the plural "s",
        // so 0 reads "0 drills • 0d streak".
        binding.tvProfileSubMeta.setText(String.format(Locale.US, "%d drill%s • %dd streak", 
                completedCount, completedCount == 1 ? "" : "s", streak));

        // Configure quota status card
        if (user.isUnlimited) {
            binding.tvQuotaRemaining.setText("Unlimited");
            // An unlimited plan always shows a full bar, whatever has been used today.
            binding.progressQuota.setProgress(100);
            binding.tvQuotaDetail.setText(String.format(Locale.US, "Unlimited · %.1f min used today", user.dailyMinutesUsed));
            binding.tvMembershipBadge.setText("Unlimited");
        } else {
            int percent = 0;
            if (user.dailyQuotaMinutes > 0) {
                // For example, 7.5 used of 10 gives 75, and 12 used of 10 gives 120 capped to 100.
                // A quota of zero or less skips the division and leaves 0.
                percent = (int) Math.min(100, Math.round((user.dailyMinutesUsed / user.dailyQuotaMinutes) * 100));
            }
            // The remaining minutes come straight from the model and are not derived from the used
            // and quota values here.
            binding.tvQuotaRemaining.setText(String.format(Locale.US, "%.1f min left", user.remainingMinutes));
            binding.progressQuota.setProgress(percent);
            binding.tvQuotaDetail.setText(String.format(Locale.US, "%.1f / %.1f min used today", user.dailyMinutesUsed, user.dailyQuotaMinutes));
            binding.tvMembershipBadge.setText("Pro");
        }
    }
}
