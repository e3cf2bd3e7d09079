/*
 * Binds the onboarding welcome step: a NestedScrollView root holding a name text and a parent
 * LinearLayout. Only two children are looked up; the scrollView field is the root itself.
 * Inflating and binding follow the same pattern as the other onboarding bindings, returning a
 * complete instance or throwing with the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBindings;
import com.app.floatingapptimer.com.R;

/**
 * View binding for R.layout.onboarding_step_welcome.
 */
public final class OnboardingStepWelcomeBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView nameText;

  /**
   * Same object as rootView and getRoot's result, set by casting the root in bind.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout onboardingParentLayout;

  private OnboardingStepWelcomeBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView nameText, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout onboardingParentLayout) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.scrollView = scrollView;
    this.onboardingParentLayout = onboardingParentLayout;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingStepWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingStepWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; a true attachToParent requires it to be
    // non-null for addView.
    View root = inflater.inflate(R.layout.onboarding_step_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingStepWelcomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing nameText breaks to the error path at once, and onboardingParentLl is then never
      // checked.
      id = R.id.nameText;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Taken from the root by a cast between the two lookups. It cannot take the missing-ID path,
      // so when onboardingParentLl is absent the message still names that ID.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.onboardingParentLl;
      LinearLayout onboardingParentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (onboardingParentLayout == null) {
        break missingId;
      }

      return new OnboardingStepWelcomeBinding((NestedScrollView) rootView, nameText, scrollView,
          onboardingParentLayout);
    }
    // Resolves the failing ID to its resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
