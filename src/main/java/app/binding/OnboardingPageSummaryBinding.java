/*
 * Binds the onboarding summary page: a scrollable root holding a title and three included summary
 * blocks. Each include is first located by its ID in this layout and then handed to the included
 * layout's own binding. The session and time-limit blocks use one binding type and the sleeping
 * block uses another. An error from a nested bind leaves this method before the later lookups run.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBindings;
import com.app.floatingapptimer.com.R;

/**
 * View binding for R.layout.onboarding_page_summary.
 */
public final class OnboardingPageSummaryBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Same binding type as timeLimitSummary; the two are told apart only by the include IDs they
   * were bound from.
   */
  @NonNull
  public final BlockTypeBinding sessionSummary;

  @NonNull
  public final BlockTypeSheetBinding sleepingSummary;

  @NonNull
  public final BlockTypeBinding timeLimitSummary;

  @NonNull
  public final TextView titleText;

  private OnboardingPageSummaryBinding(@NonNull NestedScrollView rootView,
      @NonNull BlockTypeBinding sessionSummary, @NonNull BlockTypeSheetBinding sleepingSummary,
      @NonNull BlockTypeBinding timeLimitSummary, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.sessionSummary = sessionSummary;
    this.sleepingSummary = sleepingSummary;
    this.timeLimitSummary = timeLimitSummary;
    this.titleText = titleText;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingPageSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingPageSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this step; the root is attached afterwards by
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.onboarding_page_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingPageSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sessionSummaryInclude;
      // Kept as a plain View because only the nested binding below reads its children.
      View sessionSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (sessionSummaryView == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null.
      BlockTypeBinding sessionSummary = BlockTypeBinding.bind(sessionSummaryView);

      id = R.id.sleepingSummaryInclude;
      View sleepingSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (sleepingSummaryView == null) {
        break missingId;
      }
      // Bound before the time-limit include is even looked up, so an error inside the sleeping
      // block hides a missing timeLimitSummaryInclude.
      BlockTypeSheetBinding sleepingSummary = BlockTypeSheetBinding.bind(sleepingSummaryView);

      id = R.id.timeLimitSummaryInclude;
      View timeLimitSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (timeLimitSummaryView == null) {
        break missingId;
      }
      BlockTypeBinding timeLimitSummary = BlockTypeBinding.bind(timeLimitSummaryView);

      id = R.id.titleTv;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Cast to NestedScrollView, so the page's root must be that type.
      return new OnboardingPageSummaryBinding((NestedScrollView) rootView, sessionSummary,
          sleepingSummary, timeLimitSummary, titleText);
    }
    // Reports only IDs looked up in this method; errors from the nested binds propagate unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
