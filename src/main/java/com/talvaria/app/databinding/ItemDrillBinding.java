/*
 * Holds typed references to the views of one drill list row. inflate builds the row layout and
 * passes its root, a LinearLayout, to bind. bind looks up six children by id in a fixed order and
 * throws a NullPointerException naming the first absent one; otherwise the private constructor
 * stores them, so every public field is non-null.
 */
package com.talvaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaria.app.R;

public final class ItemDrillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dividerDrill;

  @NonNull
  public final ImageView ivDifficultyDot;

  @NonNull
  public final TextView tvDrillCategory;

  @NonNull
  public final TextView tvDrillDuration;

  @NonNull
  public final TextView tvDrillScoreBadge;

  @NonNull
  public final TextView tvDrillTitle;

  private ItemDrillBinding(@NonNull LinearLayout rootView, @NonNull View dividerDrill,
      @NonNull ImageView ivDifficultyDot, @NonNull TextView tvDrillCategory,
      @NonNull TextView tvDrillDuration, @NonNull TextView tvDrillScoreBadge,
      @NonNull TextView tvDrillTitle) {
    this.rootView = rootView;
    this.dividerDrill = dividerDrill;
    this.ivDifficultyDot = ivDifficultyDot;
    this.tvDrillCategory = tvDrillCategory;
    this.tvDrillDuration = tvDrillDuration;
    this.tvDrillScoreBadge = tvDrillScoreBadge;
    this.tvDrillTitle = tvDrillTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDrillBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row whose layout params are not derived from any parent; the caller adds
    // it somewhere later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDrillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; a given parent only supplies layout params, and attaching is
    // done below by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_drill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrillBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it identifies the missing view. The first
    // missing one in this order is reported: if both tvDrillCategory and tvDrillTitle are absent,
    // the message names tvDrillCategory.
    missingId: {
      id = R.id.dividerDrill;
      View dividerDrill = ViewBindings.findChildViewById(rootView, id);
      if (dividerDrill == null) {
        break missingId;
      }

      id = R.id.ivDifficultyDot;
      ImageView ivDifficultyDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDifficultyDot == null) {
        break missingId;
      }

      id = R.id.tvDrillCategory;
      TextView tvDrillCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvDrillCategory == null) {
        break missingId;
      }

      id = R.id.tvDrillDuration;
      TextView tvDrillDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDrillDuration == null) {
        break missingId;
      }

      id = R.id.tvDrillScoreBadge;
      TextView tvDrillScoreBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDrillScoreBadge == null) {
        break missingId;
      }

      id = R.id.tvDrillTitle;
      TextView tvDrillTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDrillTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind isn't a LinearLayout.
      return new ItemDrillBinding((LinearLayout) rootView, dividerDrill, ivDifficultyDot,
          tvDrillCategory, tvDrillDuration, tvDrillScoreBadge, tvDrillTitle);
    }
    // The failing id's resource name is looked up to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
