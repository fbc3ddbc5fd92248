/*
 * Binds the grades layout to typed fields, one per required view, so screen code can reach its
 * progress bars, text views, containers, list, scroll view and MiniBarChartView without looking
 * them up. Both inflate methods funnel into bind. bind finds each id under the root in
 * alphabetical order of the field names, and stops with an exception naming the first absent one.
 * Otherwise it hands every view to the private constructor. The root must be a SwipeRefreshLayout,
 * and it is held twice: as the private root and as swipeRefreshGrades.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaria.app.MiniBarChartView;
import com.talvaria.app.R;

public final class FragmentGradesBinding implements ViewBinding {
  /**
   * This is the same object as swipeRefreshGrades, and getRoot returns it. No search ever fills
   * it, since bind casts the passed root directly.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ProgressBar barCommunication;

  @NonNull
  public final ProgressBar barComplexity;

  @NonNull
  public final ProgressBar barCorrectness;

  @NonNull
  public final ProgressBar barEdgeCases;

  @NonNull
  public final TextView btnToggleSessions;

  @NonNull
  public final LinearLayout cardGradesEmpty;

  @NonNull
  public final LinearLayout containerEdgeChips;

  @NonNull
  public final LinearLayout layoutGradesContent;

  @NonNull
  public final LinearLayout layoutMissedEdges;

  @NonNull
  public final MiniBarChartView miniBarChart;

  @NonNull
  public final RecyclerView rvSessionHistory;

  @NonNull
  public final NestedScrollView scrollGrades;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshGrades;

  @NonNull
  public final TextView tvAutopsyDate;

  @NonNull
  public final TextView tvAutopsyHeading;

  @NonNull
  public final TextView tvAutopsyMeta;

  @NonNull
  public final TextView tvAutopsyProblemTitle;

  @NonNull
  public final TextView tvAutopsyScore;

  @NonNull
  public final TextView tvAvgScore;

  @NonNull
  public final TextView tvGradesStreak;

  @NonNull
  public final TextView tvNextTimeFeedback;

  @NonNull
  public final TextView tvOptimalComplexity;

  @NonNull
  public final TextView tvTrendDelta;

  @NonNull
  public final TextView tvValCommunication;

  @NonNull
  public final TextView tvValComplexity;

  @NonNull
  public final TextView tvValCorrectness;

  @NonNull
  public final TextView tvValEdgeCases;

  @NonNull
  public final TextView tvYourComplexity;

  /**
   * Only bind calls this, after all lookups have passed, so no field of a built binding is null.
   * Adding a view means changing the field list, this parameter list and the call in bind
   * together. Argument positions must stay in step, because many neighbouring parameters share the
   * TextView type and a swap would still compile.
   */
  private FragmentGradesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ProgressBar barCommunication, @NonNull ProgressBar barComplexity,
      @NonNull ProgressBar barCorrectness, @NonNull ProgressBar barEdgeCases,
      @NonNull TextView btnToggleSessions, @NonNull LinearLayout cardGradesEmpty,
      @NonNull LinearLayout containerEdgeChips, @NonNull LinearLayout layoutGradesContent,
      @NonNull LinearLayout layoutMissedEdges, @NonNull MiniBarChartView miniBarChart,
      @NonNull RecyclerView rvSessionHistory, @NonNull NestedScrollView scrollGrades,
      @NonNull SwipeRefreshLayout swipeRefreshGrades, @NonNull TextView tvAutopsyDate,
      @NonNull TextView tvAutopsyHeading, @NonNull TextView tvAutopsyMeta,
      @NonNull TextView tvAutopsyProblemTitle, @NonNull TextView tvAutopsyScore,
      @NonNull TextView tvAvgScore, @NonNull TextView tvGradesStreak,
      @NonNull TextView tvNextTimeFeedback, @NonNull TextView tvOptimalComplexity,
      @NonNull TextView tvTrendDelta, @NonNull TextView tvValCommunication,
      @NonNull TextView tvValComplexity, @NonNull TextView tvValCorrectness,
      @NonNull TextView tvValEdgeCases, @NonNull TextView tvYourComplexity) {
    this.rootView = rootView;
    this.barCommunication = barCommunication;
    this.barComplexity = barComplexity;
    this.barCorrectness = barCorrectness;
    this.barEdgeCases = barEdgeCases;
    this.btnToggleSessions = btnToggleSessions;
    this.cardGradesEmpty = cardGradesEmpty;
    this.containerEdgeChips = containerEdgeChips;
    this.layoutGradesContent = layoutGradesContent;
    this.layoutMissedEdges = layoutMissedEdges;
    this.miniBarChart = miniBarChart;
    this.rvSessionHistory = rvSessionHistory;
    this.scrollGrades = scrollGrades;
    this.swipeRefreshGrades = swipeRefreshGrades;
    this.tvAutopsyDate = tvAutopsyDate;
    this.tvAutopsyHeading = tvAutopsyHeading;
    this.tvAutopsyMeta = tvAutopsyMeta;
    this.tvAutopsyProblemTitle = tvAutopsyProblemTitle;
    this.tvAutopsyScore = tvAutopsyScore;
    this.tvAvgScore = tvAvgScore;
    this.tvGradesStreak = tvGradesStreak;
    this.tvNextTimeFeedback = tvNextTimeFeedback;
    this.tvOptimalComplexity = tvOptimalComplexity;
    this.tvTrendDelta = tvTrendDelta;
    this.tvValCommunication = tvValCommunication;
    this.tvValComplexity = tvValComplexity;
    this.tvValCorrectness = tvValCorrectness;
    this.tvValEdgeCases = tvValEdgeCases;
    this.tvYourComplexity = tvYourComplexity;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGradesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The caller adds the returned root to a container
    // itself if one is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGradesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is refused even when requested. The parent still lets the inflater build layout
    // params of the right type, and the manual addView below keeps the return value as the
    // inflated root rather than the parent. attachToParent true with a null parent ends in a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_grades, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGradesBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when the block is left by a break it still holds the id that
    // failed. For example, if only scrollGrades is absent, every earlier lookup has succeeded and
    // id equals R.id.scrollGrades at the throw.
    int id;
    // Exits on the first null and skips all remaining lookups, so a layout missing several views
    // reports only the alphabetically first. With both cardGradesEmpty and tvTrendDelta absent,
    // the message names cardGradesEmpty.
    missingId: {
      id = R.id.barCommunication;
      // The generic lookup's result is cast to the declared local type at this assignment. A view
      // that exists under the id but has another class throws ClassCastException here rather than
      // taking the missing-view path.
      ProgressBar barCommunication = ViewBindings.findChildViewById(rootView, id);
      if (barCommunication == null) {
        break missingId;
      }

      id = R.id.barComplexity;
      ProgressBar barComplexity = ViewBindings.findChildViewById(rootView, id);
      if (barComplexity == null) {
        break missingId;
      }

      id = R.id.barCorrectness;
      ProgressBar barCorrectness = ViewBindings.findChildViewById(rootView, id);
      if (barCorrectness == null) {
        break missingId;
      }

      id = R.id.barEdgeCases;
      ProgressBar barEdgeCases = ViewBindings.findChildViewById(rootView, id);
      if (barEdgeCases == null) {
        break missingId;
      }

      id = R.id.btnToggleSessions;
      TextView btnToggleSessions = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleSessions == null) {
        break missingId;
      }

      id = R.id.cardGradesEmpty;
      LinearLayout cardGradesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (cardGradesEmpty == null) {
        break missingId;
      }

      id = R.id.containerEdgeChips;
      LinearLayout containerEdgeChips = ViewBindings.findChildViewById(rootView, id);
      if (containerEdgeChips == null) {
        break missingId;
      }

      id = R.id.layoutGradesContent;
      LinearLayout layoutGradesContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutGradesContent == null) {
        break missingId;
      }

      id = R.id.layoutMissedEdges;
      LinearLayout layoutMissedEdges = ViewBindings.findChildViewById(rootView, id);
      if (layoutMissedEdges == null) {
        break missingId;
      }

      id = R.id.miniBarChart;
      // The layout's view under this id must be MiniBarChartView or a subclass of it. A plain View
      // or any other class there throws ClassCastException at this assignment, before the null
      // check runs.
      MiniBarChartView miniBarChart = ViewBindings.findChildViewById(rootView, id);
      if (miniBarChart == null) {
        break missingId;
      }

      id = R.id.rvSessionHistory;
      RecyclerView rvSessionHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvSessionHistory == null) {
        break missingId;
      }

      id = R.id.scrollGrades;
      NestedScrollView scrollGrades = ViewBindings.findChildViewById(rootView, id);
      if (scrollGrades == null) {
        break missingId;
      }

      // Taken from the root without a search, because the root is the refresh layout. The cast
      // cannot cause a break, but a layout whose root has another type throws ClassCastException
      // here.
      SwipeRefreshLayout swipeRefreshGrades = (SwipeRefreshLayout) rootView;

      id = R.id.tvAutopsyDate;
      TextView tvAutopsyDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAutopsyDate == null) {
        break missingId;
      }

      id = R.id.tvAutopsyHeading;
      TextView tvAutopsyHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvAutopsyHeading == null) {
        break missingId;
      }

      id = R.id.tvAutopsyMeta;
      TextView tvAutopsyMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvAutopsyMeta == null) {
        break missingId;
      }

      id = R.id.tvAutopsyProblemTitle;
      TextView tvAutopsyProblemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAutopsyProblemTitle == null) {
        break missingId;
      }

      id = R.id.tvAutopsyScore;
      TextView tvAutopsyScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAutopsyScore == null) {
        break missingId;
      }

      id = R.id.tvAvgScore;
      TextView tvAvgScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgScore == null) {
        break missingId;
      }

      id = R.id.tvGradesStreak;
      TextView tvGradesStreak = ViewBindings.findChildViewById(rootView, id);
      if (tvGradesStreak == null) {
        break missingId;
      }

      id = R.id.tvNextTimeFeedback;
      TextView tvNextTimeFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvNextTimeFeedback == null) {
        break missingId;
      }

      id = R.id.tvOptimalComplexity;
      TextView tvOptimalComplexity = ViewBindings.findChildViewById(rootView, id);
      if (tvOptimalComplexity == null) {
        break missingId;
      }

      id = R.id.tvTrendDelta;
      TextView tvTrendDelta = ViewBindings.findChildViewById(rootView, id);
      if (tvTrendDelta == null) {
        break missingId;
      }

      id = R.id.tvValCommunication;
      TextView tvValCommunication = ViewBindings.findChildViewById(rootView, id);
      if (tvValCommunication == null) {
        break missingId;
      }

      id = R.id.tvValComplexity;
      TextView tvValComplexity = ViewBindings.findChildViewById(rootView, id);
      if (tvValComplexity == null) {
        break missingId;
      }

      id = R.id.tvValCorrectness;
      TextView tvValCorrectness = ViewBindings.findChildViewById(rootView, id);
      if (tvValCorrectness == null) {
        break missingId;
      }

      id = R.id.tvValEdgeCases;
      TextView tvValEdgeCases = ViewBindings.findChildViewById(rootView, id);
      if (tvValEdgeCases == null) {
        break missingId;
      }

      id = R.id.tvYourComplexity;
      TextView tvYourComplexity = ViewBindings.findChildViewById(rootView, id);
      if (tvYourComplexity == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The argument order must match the
      // constructor's parameter list, where rootView and swipeRefreshGrades receive the same
      // object.
      return new FragmentGradesBinding((SwipeRefreshLayout) rootView, barCommunication,
          barComplexity, barCorrectness, barEdgeCases, btnToggleSessions, cardGradesEmpty,
          containerEdgeChips, layoutGradesContent, layoutMissedEdges, miniBarChart, rvSessionHistory,
          scrollGrades, swipeRefreshGrades, tvAutopsyDate, tvAutopsyHeading, tvAutopsyMeta,
          tvAutopsyProblemTitle, tvAutopsyScore, tvAvgScore, tvGradesStreak, tvNextTimeFeedback,
          tvOptimalComplexity, tvTrendDelta, tvValCommunication, tvValComplexity, tvValCorrectness,
          tvValEdgeCases, tvYourComplexity);
    }
    // Reached only through a break. Reporting the resource name, for example
    // "com.talvaria.app:id/scrollGrades", points at the missing entry directly instead of a bare
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
