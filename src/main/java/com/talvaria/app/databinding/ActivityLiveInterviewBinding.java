/*
 * Holds typed references to the twenty views of the live interview layout so callers can reach
 * them without repeated lookups. Callers either inflate the layout with one of the two inflate
 * methods or pass an already inflated tree to bind. Both paths end in bind, which looks up every
 * required child by id and only then calls the private constructor. If a view is absent, bind
 * stops at the first one in its lookup order and throws, so a returned binding never holds a null
 * view.
 */
package com.talvaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaria.app.R;
import com.talvaria.app.VoiceOrbView;

/** View binding for {@code activity_live_interview}. */
public final class ActivityLiveInterviewBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot; it is typed as ConstraintLayout because bind
     * casts the root to that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnEndInterview;

    @NonNull
    public final FrameLayout btnMinimizeDrill;

    @NonNull
    public final ImageButton btnPauseMic;

    @NonNull
    public final LinearLayout btnToggleBrief;

    @NonNull
    public final LinearLayout cardProblemBrief;

    @NonNull
    public final LinearLayout layoutBottomDock;

    @NonNull
    public final LinearLayout layoutLiveHeader;

    @NonNull
    public final LinearLayout layoutOrbCenter;

    @NonNull
    public final TextView tvBriefCategory;

    @NonNull
    public final TextView tvBriefConstraints;

    @NonNull
    public final TextView tvBriefDifficulty;

    @NonNull
    public final TextView tvBriefStatement;

    @NonNull
    public final TextView tvBriefTarget;

    @NonNull
    public final TextView tvBriefToggleBadge;

    @NonNull
    public final TextView tvLiveProblemTitle;

    @NonNull
    public final TextView tvLivePromptQuote;

    @NonNull
    public final TextView tvLiveStateCaption;

    @NonNull
    public final TextView tvLiveSubStatus;

    @NonNull
    public final TextView tvLiveTimer;

    @NonNull
    public final VoiceOrbView voiceOrbView;

    private ActivityLiveInterviewBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnEndInterview,
            @NonNull FrameLayout btnMinimizeDrill, @NonNull ImageButton btnPauseMic, @NonNull LinearLayout btnToggleBrief,
            @NonNull LinearLayout cardProblemBrief, @NonNull LinearLayout layoutBottomDock, @NonNull LinearLayout layoutLiveHeader,
            @NonNull LinearLayout layoutOrbCenter, @NonNull TextView tvBriefCategory, @NonNull TextView tvBriefConstraints,
            @NonNull TextView tvBriefDifficulty, @NonNull TextView tvBriefStatement, @NonNull TextView tvBriefTarget,
            @NonNull TextView tvBriefToggleBadge, @NonNull TextView tvLiveProblemTitle, @NonNull TextView tvLivePromptQuote,
            @NonNull TextView tvLiveStateCaption, @NonNull TextView tvLiveSubStatus, @NonNull TextView tvLiveTimer,
            @NonNull VoiceOrbView voiceOrbView) {
        this.rootView = rootView;
        this.btnEndInterview = btnEndInterview;
        this.btnMinimizeDrill = btnMinimizeDrill;
        this.btnPauseMic = btnPauseMic;
        this.btnToggleBrief = btnToggleBrief;
        this.cardProblemBrief = cardProblemBrief;
        this.layoutBottomDock = layoutBottomDock;
        this.layoutLiveHeader = layoutLiveHeader;
        this.layoutOrbCenter = layoutOrbCenter;
        this.tvBriefCategory = tvBriefCategory;
        this.tvBriefConstraints = tvBriefConstraints;
        this.tvBriefDifficulty = tvBriefDifficulty;
        this.tvBriefStatement = tvBriefStatement;
        this.tvBriefTarget = tvBriefTarget;
        this.tvBriefToggleBadge = tvBriefToggleBadge;
        this.tvLiveProblemTitle = tvLiveProblemTitle;
        this.tvLivePromptQuote = tvLivePromptQuote;
        this.tvLiveStateCaption = tvLiveStateCaption;
        this.tvLiveSubStatus = tvLiveSubStatus;
        this.tvLiveTimer = tvLiveTimer;
        this.voiceOrbView = voiceOrbView;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers get layout-specific
     * methods without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent; the caller decides where the view goes.
     */
    @NonNull
    public static ActivityLiveInterviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLiveInterviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false here. With true, LayoutInflater would return the parent instead of
        // the inflated root, and bind needs the root. The parent is still passed so the root's
        // layout params are built for it.
        View root = inflater.inflate(R.layout.activity_live_interview, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null; with a null parent this call
            // throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLiveInterviewBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the id of the
        // lookup that failed.
        int id;
        // Any break skips the return below and jumps straight to the error path after the block.
        missingId: {
        // The lookup order decides which id is reported. For example, if both btnPauseMic and
        // tvLiveTimer are missing, the message names btnPauseMic, because that lookup comes first.
        id = R.id.btnEndInterview;
        // findChildViewById searches the views under rootView and returns null when no view has
        // the id. Its generic result is cast to the declared type on assignment, so a view with
        // this id but a different class would throw a ClassCastException here instead.
        Button btnEndInterview = ViewBindings.findChildViewById(rootView, id);
        if (btnEndInterview == null) break missingId;

        id = R.id.btnMinimizeDrill;
        FrameLayout btnMinimizeDrill = ViewBindings.findChildViewById(rootView, id);
        if (btnMinimizeDrill == null) break missingId;

        id = R.id.btnPauseMic;
        ImageButton btnPauseMic = ViewBindings.findChildViewById(rootView, id);
        if (btnPauseMic == null) break missingId;

        id = R.id.btnToggleBrief;
        LinearLayout btnToggleBrief = ViewBindings.findChildViewById(rootView, id);
        if (btnToggleBrief == null) break missingId;

        id = R.id.cardProblemBrief;
        LinearLayout cardProblemBrief = ViewBindings.findChildViewById(rootView, id);
        if (cardProblemBrief == null) break missingId;

        id = R.id.layoutBottomDock;
        LinearLayout layoutBottomDock = ViewBindings.findChildViewById(rootView, id);
        if (layoutBottomDock == null) break missingId;

        id = R.id.layoutLiveHeader;
        LinearLayout layoutLiveHeader = ViewBindings.findChildViewById(rootView, id);
        if (layoutLiveHeader == null) break missingId;

        id = R.id.layoutOrbCenter;
        LinearLayout layoutOrbCenter = ViewBindings.findChildViewById(rootView, id);
        if (layoutOrbCenter == null) break missingId;

        id = R.id.tvBriefCategory;
        TextView tvBriefCategory = ViewBindings.findChildViewById(rootView, id);
        if (tvBriefCategory == null) break missingId;

        id = R.id.tvBriefConstraints;
        TextView tvBriefConstraints = ViewBindings.findChildViewById(rootView, id);
        if (tvBriefConstraints == null) break missingId;

        id = R.id.tvBriefDifficulty;
        TextView tvBriefDifficulty = ViewBindings.findChildViewById(rootView, id);
        if (tvBriefDifficulty == null) break missingId;

        id = R.id.tvBriefStatement;
        TextView tvBriefStatement = ViewBindings.findChildViewById(rootView, id);
        if (tvBriefStatement == null) break missingId;

        id = R.id.tvBriefTarget;
        TextView tvBriefTarget = ViewBindings.findChildViewById(rootView, id);
        if (tvBriefTarget == null) break missingId;

        id = R.id.tvBriefToggleBadge;
        TextView tvBriefToggleBadge = ViewBindings.findChildViewById(rootView, id);
        if (tvBriefToggleBadge == null) break missingId;

        id = R.id.tvLiveProblemTitle;
        TextView tvLiveProblemTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvLiveProblemTitle == null) break missingId;

        id = R.id.tvLivePromptQuote;
        TextView tvLivePromptQuote = ViewBindings.findChildViewById(rootView, id);
        if (tvLivePromptQuote == null) break missingId;

        id = R.id.tvLiveStateCaption;
        TextView tvLiveStateCaption = ViewBindings.findChildViewById(rootView, id);
        if (tvLiveStateCaption == null) break missingId;

        id = R.id.tvLiveSubStatus;
        TextView tvLiveSubStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvLiveSubStatus == null) break missingId;

        id = R.id.tvLiveTimer;
        TextView tvLiveTimer = ViewBindings.findChildViewById(rootView, id);
        if (tvLiveTimer == null) break missingId;

        id = R.id.voiceOrbView;
        VoiceOrbView voiceOrbView = ViewBindings.findChildViewById(rootView, id);
        if (voiceOrbView == null) break missingId;

        // Reached only after all twenty lookups succeed. The cast throws a ClassCastException if
        // the tree handed to bind has a root that is not a ConstraintLayout.
        return new ActivityLiveInterviewBinding((ConstraintLayout) rootView, btnEndInterview, btnMinimizeDrill,
                btnPauseMic, btnToggleBrief, cardProblemBrief, layoutBottomDock, layoutLiveHeader, layoutOrbCenter,
                tvBriefCategory, tvBriefConstraints, tvBriefDifficulty, tvBriefStatement, tvBriefTarget,
                tvBriefToggleBadge, tvLiveProblemTitle, tvLivePromptQuote, tvLiveStateCaption, tvLiveSubStatus,
                tvLiveTimer, voiceOrbView);
        }
        // Turns the numeric id into a readable name such as com.talvaria.app:id/tvLiveTimer for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws as soon as bind runs, rather than leaving a null field to fail later at some
        // unrelated use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
