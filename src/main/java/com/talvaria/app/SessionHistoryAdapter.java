/*
 * Shows a list of past sessions in a RecyclerView, one row each. submitList swaps in a new list
 * and a problem-id lookup map, then redraws everything. Each row shows a title, a date line with
 * minutes and complexity, and a score. Tapping a row passes that row's session to the listener.
 */
package com.talvaria.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaria.app.databinding.ItemSessionHistoryBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SessionHistoryAdapter extends RecyclerView.Adapter<SessionHistoryAdapter.HistoryViewHolder> {

    private final List<VoclModels.SessionItem> items = new ArrayList<>();
    /**
     * Starts as an empty map rather than null, so bind can look up ids before the first
     * submitList.
     */
    private Map<String, VoclModels.ProblemItem> problemsById = Collections.emptyMap();
    private final OnSessionClickListener listener;

    public interface OnSessionClickListener {
        void onSessionClick(VoclModels.SessionItem session);
    }

    public SessionHistoryAdapter(OnSessionClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list or map becomes empty. With no diffing, every row redraws.
     */
    public void submitList(List<VoclModels.SessionItem> newItems, Map<String, VoclModels.ProblemItem> problemsMap) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        this.problemsById = problemsMap != null ? problemsMap : Collections.emptyMap();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemSessionHistoryBinding binding = ItemSessionHistoryBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new HistoryViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        holder.bind(items.get(position), problemsById, listener);
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private final ItemSessionHistoryBinding binding;
        HistoryViewHolder(ItemSessionHistoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(VoclModels.SessionItem s, Map<String, VoclModels.ProblemItem> problemsMap, OnSessionClickListener listener) {
            VoclModels.ProblemItem prob = problemsMap.get(s.problemId);
            // When the id has no match in the map, the raw problem id is shown as the title.
            String title = prob != null ? prob.title : s.problemId;
            // Seconds are rounded to whole minutes with a floor of one. 89 s gives round(1.48) =
            // 1, 150 s gives round(2.5) = 3, and 0 s gives 0, raised to 1.
            int mins = Math.max(1, Math.round(s.durationSec / 60.0f));
            String dateLbl = GradesFragment.formatDateLabel(s.timestampUtc);
            // A null or empty complexity shows as a dash.
            String comp = s.finalComplexity != null && !s.finalComplexity.isEmpty() ? s.finalComplexity : "—";

            binding.tvHistoryTitle.setText(title);
            binding.tvHistoryMeta.setText(dateLbl + " · " + mins + " min · " + comp);
            binding.tvHistoryScore.setText(String.valueOf(s.normalizedPercentScore()));

            // Set again on each bind, so a recycled view reports the session it now shows. With no
            // listener, a tap does nothing.
            binding.getRoot().setOnClickListener(v -> {
                if (listener != null) listener.onSessionClick(s);
            });
        }
    }
}
