/*
 * Holds typed references to the three text views of a session history row. inflate inflates the
 * row and hands its LinearLayout root to bind. bind finds the meta, score and title views by id in
 * that order and throws a NullPointerException naming the first one that is missing.
 */
package com.talvaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaria.app.R;

public final class ItemSessionHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHistoryMeta;

  @NonNull
  public final TextView tvHistoryScore;

  @NonNull
  public final TextView tvHistoryTitle;

  private ItemSessionHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvHistoryMeta, @NonNull TextView tvHistoryScore,
      @NonNull TextView tvHistoryTitle) {
    this.rootView = rootView;
    this.tvHistoryMeta = tvHistoryMeta;
    this.tvHistoryScore = tvHistoryScore;
    this.tvHistoryTitle = tvHistoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSessionHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached row with no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSessionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_session_history, parent, false);
    // A true attachToParent with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSessionHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // After a break, id holds the first id, in the order meta, score, title, that wasn't found.
    missingId: {
      id = R.id.tvHistoryMeta;
      TextView tvHistoryMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryMeta == null) {
        break missingId;
      }

      id = R.id.tvHistoryScore;
      TextView tvHistoryScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryScore == null) {
        break missingId;
      }

      id = R.id.tvHistoryTitle;
      TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind is given a root that isn't a LinearLayout.
      return new ItemSessionHistoryBinding((LinearLayout) rootView, tvHistoryMeta, tvHistoryScore,
          tvHistoryTitle);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
