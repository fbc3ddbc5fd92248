/*
 * Holds typed references to the views of the profile layout so callers don't look them up by id.
 * Either inflate overload inflates the layout and hands its root to bind, which finds each
 * required child by id in a fixed order and builds the instance through the private constructor.
 * If a child is absent, binding stops with a NullPointerException naming the first missing id. The
 * root is a SwipeRefreshLayout, returned by getRoot and also stored as swipeRefreshProfile.
 */
package com.talvaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaria.app.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Same object as swipeRefreshProfile; bind casts the inflated root to this type before storing
   * it.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Each public view field is non-null once built, because bind only reaches the constructor after
   * every lookup has succeeded.
   */
  @NonNull
  public final LinearLayout btnLogout;

  @NonNull
  public final ProgressBar progressQuota;

  @NonNull
  public final LinearLayout rowAccount;

  @NonNull
  public final LinearLayout rowMembership;

  /**
   * Not found by id: bind assigns the root view itself here, so this field and getRoot return the
   * same instance.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshProfile;

  @NonNull
  public final TextView tvAvatarInitials;

  @NonNull
  public final TextView tvMembershipBadge;

  @NonNull
  public final TextView tvProfileEmail;

  @NonNull
  public final TextView tvProfileName;

  @NonNull
  public final TextView tvProfileSubMeta;

  @NonNull
  public final TextView tvQuotaDetail;

  @NonNull
  public final TextView tvQuotaRemaining;

  private FragmentProfileBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout btnLogout, @NonNull ProgressBar progressQuota,
      @NonNull LinearLayout rowAccount, @NonNull LinearLayout rowMembership,
      @NonNull SwipeRefreshLayout swipeRefreshProfile, @NonNull TextView tvAvatarInitials,
      @NonNull TextView tvMembershipBadge, @NonNull TextView tvProfileEmail,
      @NonNull TextView tvProfileName, @NonNull TextView tvProfileSubMeta,
      @NonNull TextView tvQuotaDetail, @NonNull TextView tvQuotaRemaining) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.progressQuota = progressQuota;
    this.rowAccount = rowAccount;
    this.rowMembership = rowMembership;
    this.swipeRefreshProfile = swipeRefreshProfile;
    this.tvAvatarInitials = tvAvatarInitials;
    this.tvMembershipBadge = tvMembershipBadge;
    this.tvProfileEmail = tvProfileEmail;
    this.tvProfileName = tvProfileName;
    this.tvProfileSubMeta = tvProfileSubMeta;
    this.tvQuotaDetail = tvQuotaDetail;
    this.tvQuotaRemaining = tvQuotaRemaining;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root with no layout params taken from a parent; the
    // caller attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens only through addView below;
    // a given parent still supplies the layout params for the root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id into id before searching, so a break leaves id holding the id that
    // was not found. For example, if btnLogout and progressQuota exist but rowAccount doesn't, the
    // exception names rowAccount and later lookups are skipped.
    missingId: {
      id = R.id.btnLogout;
      LinearLayout btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.progressQuota;
      ProgressBar progressQuota = ViewBindings.findChildViewById(rootView, id);
      if (progressQuota == null) {
        break missingId;
      }

      id = R.id.rowAccount;
      LinearLayout rowAccount = ViewBindings.findChildViewById(rootView, id);
      if (rowAccount == null) {
        break missingId;
      }

      id = R.id.rowMembership;
      LinearLayout rowMembership = ViewBindings.findChildViewById(rootView, id);
      if (rowMembership == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that isn't a SwipeRefreshLayout throws
      // ClassCastException here instead of the missing-view error.
      SwipeRefreshLayout swipeRefreshProfile = (SwipeRefreshLayout) rootView;

      id = R.id.tvAvatarInitials;
      TextView tvAvatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarInitials == null) {
        break missingId;
      }

      id = R.id.tvMembershipBadge;
      TextView tvMembershipBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipBadge == null) {
        break missingId;
      }

      id = R.id.tvProfileEmail;
      TextView tvProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileEmail == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tvProfileSubMeta;
      TextView tvProfileSubMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileSubMeta == null) {
        break missingId;
      }

      id = R.id.tvQuotaDetail;
      TextView tvQuotaDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvQuotaDetail == null) {
        break missingId;
      }

      id = R.id.tvQuotaRemaining;
      TextView tvQuotaRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvQuotaRemaining == null) {
        break missingId;
      }

      return new FragmentProfileBinding((SwipeRefreshLayout) rootView, btnLogout, progressQuota,
          rowAccount, rowMembership, swipeRefreshProfile, tvAvatarInitials, tvMembershipBadge,
          tvProfileEmail, tvProfileName, tvProfileSubMeta, tvQuotaDetail, tvQuotaRemaining);
    }
    // Reached only through a break; the numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
