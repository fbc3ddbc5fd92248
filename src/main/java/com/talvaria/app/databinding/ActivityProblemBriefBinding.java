/*
 * Binds the activity_problem_brief layout: inflate builds the view tree under a ConstraintLayout
 * root, and bind looks up each required child and constructs the binding only when every lookup
 * returns a view. The held references are final and non-null, so code using an existing binding
 * needs no null checks. Each inflate or bind call produces an independent object tied to one view
 * tree.
 */
package com.talvaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaria.app.R;

public final class ActivityProblemBriefBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout; bind fills it by casting its argument, so callers
   * get the narrower type without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This and the other public fields are assigned once in the constructor, and bind never passes
   * null, so each stays non-null.
   */
  @NonNull
  public final ImageButton btnBriefBack;

  @NonNull
  public final LinearLayout btnStartAudioSession;

  @NonNull
  public final LinearLayout cardHintsAccordion;

  @NonNull
  public final ImageView ivHintsChevron;

  @NonNull
  public final LinearLayout layoutBriefBottomCta;

  @NonNull
  public final LinearLayout layoutHintsBody;

  @NonNull
  public final LinearLayout topBarBrief;

  @NonNull
  public final View topBarDivider;

  @NonNull
  public final TextView tvBriefCategoryTag;

  @NonNull
  public final TextView tvBriefConstraintsList;

  @NonNull
  public final TextView tvBriefDiffBadge;

  @NonNull
  public final TextView tvBriefDurationBadge;

  @NonNull
  public final TextView tvBriefEdgeCasesList;

  @NonNull
  public final TextView tvBriefFullTarget;

  @NonNull
  public final TextView tvBriefHeadline;

  @NonNull
  public final TextView tvBriefStatement;

  @NonNull
  public final TextView tvBriefTopTitle;

  @NonNull
  public final TextView tvMetricInput;

  @NonNull
  public final TextView tvMetricSpace;

  @NonNull
  public final TextView tvMetricTarget;

  /**
   * Only bind calls this private constructor, and its argument list must match this order exactly.
   * Thirteen consecutive parameters are TextView (tvBriefCategoryTag through tvMetricTarget), so a
   * reordering would compile and silently bind text to the wrong view.
   */
  private ActivityProblemBriefBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBriefBack, @NonNull LinearLayout btnStartAudioSession,
      @NonNull LinearLayout cardHintsAccordion, @NonNull ImageView ivHintsChevron,
      @NonNull LinearLayout layoutBriefBottomCta, @NonNull LinearLayout layoutHintsBody,
      @NonNull LinearLayout topBarBrief, @NonNull View topBarDivider,
      @NonNull TextView tvBriefCategoryTag, @NonNull TextView tvBriefConstraintsList,
      @NonNull TextView tvBriefDiffBadge, @NonNull TextView tvBriefDurationBadge,
      @NonNull TextView tvBriefEdgeCasesList, @NonNull TextView tvBriefFullTarget,
      @NonNull TextView tvBriefHeadline, @NonNull TextView tvBriefStatement,
      @NonNull TextView tvBriefTopTitle, @NonNull TextView tvMetricInput,
      @NonNull TextView tvMetricSpace, @NonNull TextView tvMetricTarget) {
    this.rootView = rootView;
    this.btnBriefBack = btnBriefBack;
    this.btnStartAudioSession = btnStartAudioSession;
    this.cardHintsAccordion = cardHintsAccordion;
    this.ivHintsChevron = ivHintsChevron;
    this.layoutBriefBottomCta = layoutBriefBottomCta;
    this.layoutHintsBody = layoutHintsBody;
    this.topBarBrief = topBarBrief;
    this.topBarDivider = topBarDivider;
    this.tvBriefCategoryTag = tvBriefCategoryTag;
    this.tvBriefConstraintsList = tvBriefConstraintsList;
    this.tvBriefDiffBadge = tvBriefDiffBadge;
    this.tvBriefDurationBadge = tvBriefDurationBadge;
    this.tvBriefEdgeCasesList = tvBriefEdgeCasesList;
    this.tvBriefFullTarget = tvBriefFullTarget;
    this.tvBriefHeadline = tvBriefHeadline;
    this.tvBriefStatement = tvBriefStatement;
    this.tvBriefTopTitle = tvBriefTopTitle;
    this.tvMetricInput = tvMetricInput;
    this.tvMetricSpace = tvMetricSpace;
    this.tvMetricTarget = tvMetricTarget;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProblemBriefBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent-specific layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProblemBriefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. A given parent only shapes the root's layout
    // params, and the optional addView below keeps the returned root the inflated layout rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_problem_brief, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView, so the two
    // must be given together.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind then fails, the root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityProblemBriefBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // After a break, id holds the first ID in this order whose lookup came back null. For example,
    // if btnBriefBack through topBarDivider are found but tvBriefCategoryTag is not, the block
    // exits with id equal to R.id.tvBriefCategoryTag and the lookups after it are skipped.
    missingId: {
      id = R.id.btnBriefBack;
      // The generic lookup is cast at this assignment, so a view with this ID that is not an
      // ImageButton throws ClassCastException instead of reaching the missing-ID path.
      ImageButton btnBriefBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBriefBack == null) {
        break missingId;
      }

      id = R.id.btnStartAudioSession;
      LinearLayout btnStartAudioSession = ViewBindings.findChildViewById(rootView, id);
      if (btnStartAudioSession == null) {
        break missingId;
      }

      id = R.id.cardHintsAccordion;
      LinearLayout cardHintsAccordion = ViewBindings.findChildViewById(rootView, id);
      if (cardHintsAccordion == null) {
        break missingId;
      }

      id = R.id.ivHintsChevron;
      ImageView ivHintsChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivHintsChevron == null) {
        break missingId;
      }

      id = R.id.layoutBriefBottomCta;
      LinearLayout layoutBriefBottomCta = ViewBindings.findChildViewById(rootView, id);
      if (layoutBriefBottomCta == null) {
        break missingId;
      }

      id = R.id.layoutHintsBody;
      LinearLayout layoutHintsBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutHintsBody == null) {
        break missingId;
      }

      id = R.id.topBarBrief;
      LinearLayout topBarBrief = ViewBindings.findChildViewById(rootView, id);
      if (topBarBrief == null) {
        break missingId;
      }

      id = R.id.topBarDivider;
      View topBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (topBarDivider == null) {
        break missingId;
      }

      id = R.id.tvBriefCategoryTag;
      TextView tvBriefCategoryTag = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefCategoryTag == null) {
        break missingId;
      }

      id = R.id.tvBriefConstraintsList;
      TextView tvBriefConstraintsList = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefConstraintsList == null) {
        break missingId;
      }

      id = R.id.tvBriefDiffBadge;
      TextView tvBriefDiffBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefDiffBadge == null) {
        break missingId;
      }

      id = R.id.tvBriefDurationBadge;
      TextView tvBriefDurationBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefDurationBadge == null) {
        break missingId;
      }

      id = R.id.tvBriefEdgeCasesList;
      TextView tvBriefEdgeCasesList = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefEdgeCasesList == null) {
        break missingId;
      }

      id = R.id.tvBriefFullTarget;
      TextView tvBriefFullTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefFullTarget == null) {
        break missingId;
      }

      id = R.id.tvBriefHeadline;
      TextView tvBriefHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefHeadline == null) {
        break missingId;
      }

      id = R.id.tvBriefStatement;
      TextView tvBriefStatement = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefStatement == null) {
        break missingId;
      }

      id = R.id.tvBriefTopTitle;
      TextView tvBriefTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefTopTitle == null) {
        break missingId;
      }

      id = R.id.tvMetricInput;
      TextView tvMetricInput = ViewBindings.findChildViewById(rootView, id);
      if (tvMetricInput == null) {
        break missingId;
      }

      id = R.id.tvMetricSpace;
      TextView tvMetricSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvMetricSpace == null) {
        break missingId;
      }

      id = R.id.tvMetricTarget;
      TextView tvMetricTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvMetricTarget == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; a root of another class fails at this cast with
      // ClassCastException.
      return new ActivityProblemBriefBinding((ConstraintLayout) rootView, btnBriefBack,
          btnStartAudioSession, cardHintsAccordion, ivHintsChevron, layoutBriefBottomCta,
          layoutHintsBody, topBarBrief, topBarDivider, tvBriefCategoryTag, tvBriefConstraintsList,
          tvBriefDiffBadge, tvBriefDurationBadge, tvBriefEdgeCasesList, tvBriefFullTarget,
          tvBriefHeadline, tvBriefStatement, tvBriefTopTitle, tvMetricInput, tvMetricSpace,
          tvMetricTarget);
    }
    // Runs only after a failed lookup. The name has the form "package:type/entry", for example
    // "com.talvaria.app:id/btnBriefBack".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates to the caller of bind or inflate, so a layout missing a required ID
    // fails at once rather than producing a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
