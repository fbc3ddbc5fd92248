/*
 * Shows ProblemItem rows in a RecyclerView through generated view bindings and hands the tapped
 * item to a listener. submitList copies the incoming items into the adapter's own list and
 * triggers a full rebind. Each bind fills the text fields, an optional best-score pill, a
 * difficulty dot and a divider that is hidden on the last row.
 */
package com.talvaria.app;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaria.app.databinding.ItemDrillBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DrillAdapter extends RecyclerView.Adapter<DrillAdapter.DrillViewHolder> {
  
  public interface OnDrillClickListener {
    void onDrillClick(VoclModels.ProblemItem problem);
  }

  /**
   * The adapter's own list; changes to the caller's list after submitList do not show until it is
   * submitted again.
   */
  private final List<VoclModels.ProblemItem> items = new ArrayList<>();
  private final OnDrillClickListener listener;

  public DrillAdapter(OnDrillClickListener listener) {
    this.listener = listener;
  }

  public void submitList(List<VoclModels.ProblemItem> newItems) {
    items.clear();
    if (newItems != null) items.addAll(newItems);
    // Signals a full change, which rebinds every visible row, including the divider state that
    // depends on the list size.
    notifyDataSetChanged();
  }

  @Override
  public DrillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ItemDrillBinding binding = ItemDrillBinding.inflate(
        LayoutInflater.from(parent.getContext()), parent, false);
    return new DrillViewHolder(binding);
  }

  @Override
  public void onBindViewHolder(DrillViewHolder holder, int position) {
    VoclModels.ProblemItem item = items.get(position);
    // Computed at bind time, so only a rebind updates which row hides its divider.
    boolean isLast = (position == items.size() - 1);
    holder.bind(item, isLast, listener);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  static class DrillViewHolder extends RecyclerView.ViewHolder {
    private final ItemDrillBinding binding;

    DrillViewHolder(ItemDrillBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    void bind(VoclModels.ProblemItem item, boolean isLast, OnDrillClickListener listener) {
      binding.tvDrillTitle.setText(item.title);
      binding.tvDrillCategory.setText(item.category);
      // Minutes with an "m" suffix, so 15 becomes "15m".
      binding.tvDrillDuration.setText(item.durationMin + "m");

      // Score pill
      if (item.attemptsCount > 0 && item.bestScore != null) {
        // Shown only when the item has attempts and a best score; a null score hides the pill even
        // with attempts.
        binding.tvDrillScoreBadge.setVisibility(View.VISIBLE);
        // Locale.US keeps a dot as the decimal separator: a best score of 8.0 with 2 attempts
        // reads "Best 8.0/10 · 2x".
        binding.tvDrillScoreBadge.setText(String.format(Locale.US, "Best %.1f/10 · %dx", item.bestScore, item.attemptsCount));
        // Green at 7.0 and above, amber for lower scores
        if (item.bestScore < 7.0) {
          binding.tvDrillScoreBadge.setBackgroundResource(R.drawable.bg_pill_amber);
          binding.tvDrillScoreBadge.setTextColor(Color.parseColor("#FF9F0A"));
        } else {
          // A score of exactly 7.0 takes this green branch.
          binding.tvDrillScoreBadge.setBackgroundResource(R.drawable.bg_pill_green);
          binding.tvDrillScoreBadge.setTextColor(Color.parseColor("#28D763"));
        }
      } else {
        binding.tvDrillScoreBadge.setVisibility(View.GONE);
      }

      // Difficulty dot color
      if ("Easy".equalsIgnoreCase(item.difficulty)) {
        // equalsIgnoreCase also matches "easy" or "EASY"; a null or any other difficulty, such as
        // "Medium", falls through to amber.
        binding.ivDifficultyDot.setImageResource(R.drawable.ic_dot_green);
      } else if ("Hard".equalsIgnoreCase(item.difficulty)) {
        binding.ivDifficultyDot.setImageResource(R.drawable.ic_dot_red);
      } else {
        binding.ivDifficultyDot.setImageResource(R.drawable.ic_dot_amber);
      }

      // Show divider if not last
      binding.dividerDrill.setVisibility(isLast ? View.GONE : View.VISIBLE);

      // A new click listener is set on each bind, so a recycled row reports the item it currently
      // shows; a null listener makes taps do nothing.
      binding.getRoot().setOnClickListener(v -> {
        if (listener != null) {
          listener.onDrillClick(item);
        }
      });
    }
  }
}
