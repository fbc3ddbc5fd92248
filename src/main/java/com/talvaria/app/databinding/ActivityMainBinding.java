/*
 * Gives typed, non-null references to the views of the activity_main layout so callers can use
 * them without looking up IDs again. Both inflate overloads create the layout and pass it to bind,
 * which resolves each required ID under the root and then hands the views to the private
 * constructor, so a binding object exists only when every lookup succeeded. The fields are final
 * and set once, so an object describes one inflated tree; inflating or binding again gives a
 * separate set of references rather than refreshing this one.
 */
package com.talvaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaria.app.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout; bind supplies it by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and, because bind checks every lookup for null before
   * construction, stays non-null for the life of the binding.
   */
  @NonNull
  public final LinearLayout bottomNavContainer;

  @NonNull
  public final LinearLayout btnFloatingResumePill;

  @NonNull
  public final ConstraintLayout cardResumeLiveDrill;

  @NonNull
  public final View dotFloatingGlow;

  @NonNull
  public final ImageView dotFloatingLive;

  @NonNull
  public final ImageView dotTabDrills;

  @NonNull
  public final ImageView dotTabGrades;

  @NonNull
  public final ImageView dotTabProfile;

  @NonNull
  public final FrameLayout flFloatingLiveDot;

  @NonNull
  public final FrameLayout flFloatingTitleContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivTabDrills;

  @NonNull
  public final ImageView ivTabGrades;

  @NonNull
  public final ImageView ivTabProfile;

  @NonNull
  public final View navTopBorder;

  @NonNull
  public final LinearLayout tabDrills;

  @NonNull
  public final LinearLayout tabGrades;

  @NonNull
  public final LinearLayout tabProfile;

  @NonNull
  public final TextView tvFloatingBullet;

  @NonNull
  public final TextView tvFloatingProblemTitle;

  @NonNull
  public final TextView tvFloatingTimer;

  @NonNull
  public final TextView tvTabDrills;

  @NonNull
  public final TextView tvTabGrades;

  @NonNull
  public final TextView tvTabProfile;

  @NonNull
  public final View viewFloatingTitleFade;

  /**
   * Private, so bind is the only way to build an instance. The parameter order must stay in step
   * with the argument list in bind: many parameters share a type (several ImageView, TextView and
   * LinearLayout ones), so a swap would still compile but wire views to the wrong fields.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomNavContainer, @NonNull LinearLayout btnFloatingResumePill,
      @NonNull ConstraintLayout cardResumeLiveDrill, @NonNull View dotFloatingGlow,
      @NonNull ImageView dotFloatingLive, @NonNull ImageView dotTabDrills,
      @NonNull ImageView dotTabGrades, @NonNull ImageView dotTabProfile,
      @NonNull FrameLayout flFloatingLiveDot, @NonNull FrameLayout flFloatingTitleContainer,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView ivTabDrills,
      @NonNull ImageView ivTabGrades, @NonNull ImageView ivTabProfile, @NonNull View navTopBorder,
      @NonNull LinearLayout tabDrills, @NonNull LinearLayout tabGrades,
      @NonNull LinearLayout tabProfile, @NonNull TextView tvFloatingBullet,
      @NonNull TextView tvFloatingProblemTitle, @NonNull TextView tvFloatingTimer,
      @NonNull TextView tvTabDrills, @NonNull TextView tvTabGrades, @NonNull TextView tvTabProfile,
      @NonNull View viewFloatingTitleFade) {
    this.rootView = rootView;
    this.bottomNavContainer = bottomNavContainer;
    this.btnFloatingResumePill = btnFloatingResumePill;
    this.cardResumeLiveDrill = cardResumeLiveDrill;
    this.dotFloatingGlow = dotFloatingGlow;
    this.dotFloatingLive = dotFloatingLive;
    this.dotTabDrills = dotTabDrills;
    this.dotTabGrades = dotTabGrades;
    this.dotTabProfile = dotTabProfile;
    this.flFloatingLiveDot = flFloatingLiveDot;
    this.flFloatingTitleContainer = flFloatingTitleContainer;
    this.fragmentContainer = fragmentContainer;
    this.ivTabDrills = ivTabDrills;
    this.ivTabGrades = ivTabGrades;
    this.ivTabProfile = ivTabProfile;
    this.navTopBorder = navTopBorder;
    this.tabDrills = tabDrills;
    this.tabGrades = tabGrades;
    this.tabProfile = tabProfile;
    this.tvFloatingBullet = tvFloatingBullet;
    this.tvFloatingProblemTitle = tvFloatingProblemTitle;
    this.tvFloatingTimer = tvFloatingTimer;
    this.tvTabDrills = tvTabDrills;
    this.tvTabGrades = tvTabGrades;
    this.tvTabProfile = tvTabProfile;
    this.viewFloatingTitleFade = viewFloatingTitleFade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root gets no layout params from a parent
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a given parent only lets the inflater build layout params
    // for the root that suit that parent. Attaching is done by hand below so that the value passed
    // to bind is the inflated layout itself, not the parent that LayoutInflater returns when it
    // attaches.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A null parent with attachToParent true reaches addView on null and throws
    // NullPointerException, so true must come with a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception comes after the
    // root is already in the parent.
    return bind(root);
  }

  /**
   * Resolves each required ID in a fixed order and returns once the full set is found. Any miss
   * jumps out of the labelled block and ends in an exception.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the block so that after a break it still holds the ID whose lookup
    // returned null. Only the first miss in this order is reported, even when several views are
    // absent: if bottomNavContainer is found but btnFloatingResumePill is not, id stays at
    // R.id.btnFloatingResumePill and no later ID is tried.
    missingId: {
      id = R.id.bottomNavContainer;
      // findChildViewById is generic, so the cast to the declared type happens at this assignment.
      // A view that has this ID but a different class throws ClassCastException instead of taking
      // the null path.
      LinearLayout bottomNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavContainer == null) {
        break missingId;
      }

      id = R.id.btnFloatingResumePill;
      LinearLayout btnFloatingResumePill = ViewBindings.findChildViewById(rootView, id);
      if (btnFloatingResumePill == null) {
        break missingId;
      }

      id = R.id.cardResumeLiveDrill;
      ConstraintLayout cardResumeLiveDrill = ViewBindings.findChildViewById(rootView, id);
      if (cardResumeLiveDrill == null) {
        break missingId;
      }

      id = R.id.dotFloatingGlow;
      View dotFloatingGlow = ViewBindings.findChildViewById(rootView, id);
      if (dotFloatingGlow == null) {
        break missingId;
      }

      id = R.id.dotFloatingLive;
      ImageView dotFloatingLive = ViewBindings.findChildViewById(rootView, id);
      if (dotFloatingLive == null) {
        break missingId;
      }

      id = R.id.dotTabDrills;
      ImageView dotTabDrills = ViewBindings.findChildViewById(rootView, id);
      if (dotTabDrills == null) {
        break missingId;
      }

      id = R.id.dotTabGrades;
      ImageView dotTabGrades = ViewBindings.findChildViewById(rootView, id);
      if (dotTabGrades == null) {
        break missingId;
      }

      id = R.id.dotTabProfile;
      ImageView dotTabProfile = ViewBindings.findChildViewById(rootView, id);
      if (dotTabProfile == null) {
        break missingId;
      }

      id = R.id.flFloatingLiveDot;
      FrameLayout flFloatingLiveDot = ViewBindings.findChildViewById(rootView, id);
      if (flFloatingLiveDot == null) {
        break missingId;
      }

      id = R.id.flFloatingTitleContainer;
      FrameLayout flFloatingTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFloatingTitleContainer == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ivTabDrills;
      ImageView ivTabDrills = ViewBindings.findChildViewById(rootView, id);
      if (ivTabDrills == null) {
        break missingId;
      }

      id = R.id.ivTabGrades;
      ImageView ivTabGrades = ViewBindings.findChildViewById(rootView, id);
      if (ivTabGrades == null) {
        break missingId;
      }

      id = R.id.ivTabProfile;
      ImageView ivTabProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivTabProfile == null) {
        break missingId;
      }

      id = R.id.navTopBorder;
      View navTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (navTopBorder == null) {
        break missingId;
      }

      id = R.id.tabDrills;
      LinearLayout tabDrills = ViewBindings.findChildViewById(rootView, id);
      if (tabDrills == null) {
        break missingId;
      }

      id = R.id.tabGrades;
      LinearLayout tabGrades = ViewBindings.findChildViewById(rootView, id);
      if (tabGrades == null) {
        break missingId;
      }

      id = R.id.tabProfile;
      LinearLayout tabProfile = ViewBindings.findChildViewById(rootView, id);
      if (tabProfile == null) {
        break missingId;
      }

      id = R.id.tvFloatingBullet;
      TextView tvFloatingBullet = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatingBullet == null) {
        break missingId;
      }

      id = R.id.tvFloatingProblemTitle;
      TextView tvFloatingProblemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatingProblemTitle == null) {
        break missingId;
      }

      id = R.id.tvFloatingTimer;
      TextView tvFloatingTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatingTimer == null) {
        break missingId;
      }

      id = R.id.tvTabDrills;
      TextView tvTabDrills = ViewBindings.findChildViewById(rootView, id);
      if (tvTabDrills == null) {
        break missingId;
      }

      id = R.id.tvTabGrades;
      TextView tvTabGrades = ViewBindings.findChildViewById(rootView, id);
      if (tvTabGrades == null) {
        break missingId;
      }

      id = R.id.tvTabProfile;
      TextView tvTabProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvTabProfile == null) {
        break missingId;
      }

      id = R.id.viewFloatingTitleFade;
      View viewFloatingTitleFade = ViewBindings.findChildViewById(rootView, id);
      if (viewFloatingTitleFade == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a root that is not a ConstraintLayout
      // fails here with ClassCastException rather than with the missing-view message.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomNavContainer,
          btnFloatingResumePill, cardResumeLiveDrill, dotFloatingGlow, dotFloatingLive,
          dotTabDrills, dotTabGrades, dotTabProfile, flFloatingLiveDot, flFloatingTitleContainer,
          fragmentContainer, ivTabDrills, ivTabGrades, ivTabProfile, navTopBorder, tabDrills,
          tabGrades, tabProfile, tvFloatingBullet, tvFloatingProblemTitle, tvFloatingTimer,
          tvTabDrills, tvTabGrades, tvTabProfile, viewFloatingTitleFade);
    }
    // The name has the form "package:type/entry", for example "com.talvaria.app:id/tabGrades". It is
    // built only on the failure path, so a successful bind does no resource lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this unchecked exception, so a layout that lacks any required ID fails
    // at bind time instead of leaving a null field for later code to hit.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
