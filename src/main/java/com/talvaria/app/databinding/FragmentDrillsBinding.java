/*
 * Wraps the drills layout's view tree in an object whose final fields point at each required child
 * view, so callers reach them without repeated lookups. Callers either inflate the layout through
 * one of the two inflate methods or pass an already inflated root to bind. Both paths end in bind,
 * which looks up every id, fails on the first absent one, and only then calls the private
 * constructor. The root must be a SwipeRefreshLayout, and the same object is also stored in the
 * swipeRefreshDrills field.
 */
package com.talvaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaria.app.R;

public final class FragmentDrillsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object as swipeRefreshDrills, because
   * bind passes the root for both arguments.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout btnStartHeroDrill;

  @NonNull
  public final LinearLayout cardUpNext;

  @NonNull
  public final TextView chipAll;

  @NonNull
  public final TextView chipDebugging;

  @NonNull
  public final TextView chipDsa;

  @NonNull
  public final TextView chipSystemDesign;

  @NonNull
  public final RecyclerView rvDrills;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshDrills;

  @NonNull
  public final TextView tvDrillsCount;

  @NonNull
  public final TextView tvDrillsHeader;

  @NonNull
  public final TextView tvHeroCategory;

  @NonNull
  public final TextView tvHeroComplexity;

  @NonNull
  public final TextView tvHeroDifficulty;

  @NonNull
  public final TextView tvHeroDuration;

  @NonNull
  public final TextView tvHeroReason;

  @NonNull
  public final TextView tvHeroSubTag;

  @NonNull
  public final TextView tvHeroTitle;

  @NonNull
  public final TextView tvStreakPill;

  /**
   * Private, so bind is the only way to build an instance. An instance therefore exists only after
   * every lookup has succeeded, and none of its fields is null.
   */
  private FragmentDrillsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout btnStartHeroDrill, @NonNull LinearLayout cardUpNext,
      @NonNull TextView chipAll, @NonNull TextView chipDebugging, @NonNull TextView chipDsa,
      @NonNull TextView chipSystemDesign, @NonNull RecyclerView rvDrills,
      @NonNull SwipeRefreshLayout swipeRefreshDrills, @NonNull TextView tvDrillsCount,
      @NonNull TextView tvDrillsHeader, @NonNull TextView tvHeroCategory,
      @NonNull TextView tvHeroComplexity, @NonNull TextView tvHeroDifficulty,
      @NonNull TextView tvHeroDuration, @NonNull TextView tvHeroReason,
      @NonNull TextView tvHeroSubTag, @NonNull TextView tvHeroTitle,
      @NonNull TextView tvStreakPill) {
    this.rootView = rootView;
    this.btnStartHeroDrill = btnStartHeroDrill;
    this.cardUpNext = cardUpNext;
    this.chipAll = chipAll;
    this.chipDebugging = chipDebugging;
    this.chipDsa = chipDsa;
    this.chipSystemDesign = chipSystemDesign;
    this.rvDrills = rvDrills;
    this.swipeRefreshDrills = swipeRefreshDrills;
    this.tvDrillsCount = tvDrillsCount;
    this.tvDrillsHeader = tvDrillsHeader;
    this.tvHeroCategory = tvHeroCategory;
    this.tvHeroComplexity = tvHeroComplexity;
    this.tvHeroDifficulty = tvHeroDifficulty;
    this.tvHeroDuration = tvHeroDuration;
    this.tvHeroReason = tvHeroReason;
    this.tvHeroSubTag = tvHeroSubTag;
    this.tvHeroTitle = tvHeroTitle;
    this.tvStreakPill = tvStreakPill;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrillsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment. With no parent, the inflater has nothing to
    // build the root's layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrillsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed, but attachment is always refused here. The inflater uses the parent
    // only to build matching layout params, and the manual addView below keeps the inflated root,
    // not the parent, as the view that gets bound. Calling this with attachToParent true and a
    // null parent fails at addView, so a parent is required in that case.
    View root = inflater.inflate(R.layout.fragment_drills, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrillsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was just searched for and not
    // found.
    int id;
    // Labeled block: each failed lookup breaks out to the throw after it, and full success returns
    // from inside it. The label and the String local below may share a name because Java keeps
    // labels and variables in separate namespaces.
    missingId: {
      id = R.id.btnStartHeroDrill;
      // findChildViewById searches the views below rootView and returns null when none has the id,
      // which the check turns into a break. Its generic result is cast at this assignment, so a
      // view with the id but of another class throws ClassCastException here instead.
      LinearLayout btnStartHeroDrill = ViewBindings.findChildViewById(rootView, id);
      if (btnStartHeroDrill == null) {
        break missingId;
      }

      id = R.id.cardUpNext;
      LinearLayout cardUpNext = ViewBindings.findChildViewById(rootView, id);
      if (cardUpNext == null) {
        break missingId;
      }

      id = R.id.chipAll;
      TextView chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipDebugging;
      TextView chipDebugging = ViewBindings.findChildViewById(rootView, id);
      if (chipDebugging == null) {
        break missingId;
      }

      id = R.id.chipDsa;
      TextView chipDsa = ViewBindings.findChildViewById(rootView, id);
      if (chipDsa == null) {
        break missingId;
      }

      id = R.id.chipSystemDesign;
      TextView chipSystemDesign = ViewBindings.findChildViewById(rootView, id);
      if (chipSystemDesign == null) {
        break missingId;
      }

      id = R.id.rvDrills;
      RecyclerView rvDrills = ViewBindings.findChildViewById(rootView, id);
      if (rvDrills == null) {
        break missingId;
      }

      // No lookup is needed because the refresh layout is the root itself. This step can never
      // break the block, but a root of another type throws ClassCastException.
      SwipeRefreshLayout swipeRefreshDrills = (SwipeRefreshLayout) rootView;

      id = R.id.tvDrillsCount;
      TextView tvDrillsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDrillsCount == null) {
        break missingId;
      }

      id = R.id.tvDrillsHeader;
      TextView tvDrillsHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvDrillsHeader == null) {
        break missingId;
      }

      id = R.id.tvHeroCategory;
      TextView tvHeroCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroCategory == null) {
        break missingId;
      }

      id = R.id.tvHeroComplexity;
      TextView tvHeroComplexity = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroComplexity == null) {
        break missingId;
      }

      id = R.id.tvHeroDifficulty;
      TextView tvHeroDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroDifficulty == null) {
        break missingId;
      }

      id = R.id.tvHeroDuration;
      TextView tvHeroDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroDuration == null) {
        break missingId;
      }

      id = R.id.tvHeroReason;
      TextView tvHeroReason = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroReason == null) {
        break missingId;
      }

      id = R.id.tvHeroSubTag;
      TextView tvHeroSubTag = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroSubTag == null) {
        break missingId;
      }

      id = R.id.tvHeroTitle;
      TextView tvHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTitle == null) {
        break missingId;
      }

      id = R.id.tvStreakPill;
      TextView tvStreakPill = ViewBindings.findChildViewById(rootView, id);
      if (tvStreakPill == null) {
        break missingId;
      }

      // Lookups follow the alphabetical order of the field names. If both chipDsa and tvHeroTitle
      // were absent, the break at chipDsa would make the message name chipDsa only.
      return new FragmentDrillsBinding((SwipeRefreshLayout) rootView, btnStartHeroDrill, cardUpNext,
          chipAll, chipDebugging, chipDsa, chipSystemDesign, rvDrills, swipeRefreshDrills,
          tvDrillsCount, tvDrillsHeader, tvHeroCategory, tvHeroComplexity, tvHeroDifficulty,
          tvHeroDuration, tvHeroReason, tvHeroSubTag, tvHeroTitle, tvStreakPill);
    }
    // Reached only through a break. The message carries the full resource name, for example
    // "com.talvaria.app:id/rvDrills", so a mismatched layout fails at bind time instead of on first
    // use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
