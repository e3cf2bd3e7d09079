/*
 * Binds the onboarding trial-limits step: a daily limit input with its minutes label,
 * current-average and change-later texts, the container holding the entry fields, and the shared
 * suggestions block. Its shape matches the sessions-step binding, but here bind casts
 * entryFieldsLl to RelativeLayout rather than LinearLayout. The root NestedScrollView also serves
 * as the scrollView field. bind returns a full instance or throws naming the first missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBindings;
import com.app.floatingapptimer.com.R;

/**
 * View binding for R.layout.onboarding_trial_limits.
 */
public final class OnboardingTrialLimitsBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView changeLaterText;

  @NonNull
  public final TextView currentAvgText;

  @NonNull
  public final EditText dailyTimeLimitInput;

  /**
   * Cast to RelativeLayout, while the same ID is a LinearLayout in the sessions-step binding, so
   * the entryFields fields of the two steps have different types.
   */
  @NonNull
  public final RelativeLayout entryFields;

  /**
   * Bound through AppSuggestionsBinding, which requires the include's root to be a LinearLayout
   * holding all of the suggestion block's views.
   */
  @NonNull
  public final AppSuggestionsBinding commons;

  @NonNull
  public final TextView minutesText;

  @NonNull
  public final NestedScrollView scrollView;

  private OnboardingTrialLimitsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView changeLaterText, @NonNull TextView currentAvgText,
      @NonNull EditText dailyTimeLimitInput, @NonNull RelativeLayout entryFields,
      @NonNull AppSuggestionsBinding commons, @NonNull TextView minutesText,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.changeLaterText = changeLaterText;
    this.currentAvgText = currentAvgText;
    this.dailyTimeLimitInput = dailyTimeLimitInput;
    this.entryFields = entryFields;
    this.commons = commons;
    this.minutesText = minutesText;
    this.scrollView = scrollView;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingTrialLimitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingTrialLimitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; attaching is done by addView below, which needs a non-null
    // parent when the flag is true.
    View root = inflater.inflate(R.layout.onboarding_trial_limits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingTrialLimitsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id holding the failing ID, skipping every later lookup.
    missingId: {
      id = R.id.changeLaterTv;
      TextView changeLaterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changeLaterText == null) {
        break missingId;
      }

      id = R.id.currentAvgTv;
      TextView currentAvgText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentAvgText == null) {
        break missingId;
      }

      id = R.id.dailyTimeLimitEt;
      EditText dailyTimeLimitInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (dailyTimeLimitInput == null) {
        break missingId;
      }

      id = R.id.entryFieldsLl;
      RelativeLayout entryFields = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (entryFields == null) {
        break missingId;
      }

      id = R.id.includeCommons;
      View commonsView = ViewBindings.findChildViewById(rootView, id);
      if (commonsView == null) {
        break missingId;
      }
      // If this nested bind throws, minutesTv is never checked, so each call reports at most one
      // missing view.
      AppSuggestionsBinding commons = AppSuggestionsBinding.bind(commonsView);

      id = R.id.minutesTv;
      TextView minutesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (minutesText == null) {
        break missingId;
      }

      // Assigned after all lookups by casting the root; there is no null check because the root
      // was passed in.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new OnboardingTrialLimitsBinding((NestedScrollView) rootView, changeLaterText,
          currentAvgText, dailyTimeLimitInput, entryFields, commons, minutesText, scrollView);
    }
    // For example, a layout without the minutes label reports its minutesTv entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
