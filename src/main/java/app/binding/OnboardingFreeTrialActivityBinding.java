/*
 * Inflates or binds the onboarding free-trial screen and exposes its navigation buttons, its
 * button row and its ViewPager2 as typed fields. The two inflate overloads inflate the layout,
 * optionally add it to a parent, and pass the root to bind; callers holding an already inflated
 * view can call bind directly. bind resolves eight children in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so a returned binding never holds a
 * null field. bind casts the root to RelativeLayout, so the layout's root must be one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBindings;
import com.app.floatingapptimer.com.R;

/**
 * View binding for R.layout.onboarding_free_trial_activity.
 */
public final class OnboardingFreeTrialActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button bigNextButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button letsGoButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final Button smallBackButton;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; bind is the only caller. Six of its arguments are Buttons, so passing them out of
   * order would still compile.
   */
  private OnboardingFreeTrialActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backButton, @NonNull Button bigNextButton,
      @NonNull LinearLayout buttonsLayout, @NonNull Button letsGoButton,
      @NonNull Button nextButton, @NonNull Button skipButton, @NonNull Button smallBackButton,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bigNextButton = bigNextButton;
    this.buttonsLayout = buttonsLayout;
    this.letsGoButton = letsGoButton;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
    this.smallBackButton = smallBackButton;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from any
   * parent.
   */
  @NonNull
  public static OnboardingFreeTrialActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingFreeTrialActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent; a non-null parent is still used to create matching layout params for that root.
    View root = inflater.inflate(R.layout.onboarding_free_trial_activity, parent, false);
    // Attaching is done by hand after inflation, so a true flag needs a non-null parent because
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingFreeTrialActivityBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup jumps past the constructor call to the error path, with id left
    // holding the failing ID.
    missingId: {
      id = R.id.backBtn;
      Button backButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.big_next_btn;
      Button bigNextButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bigNextButton == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttonsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.lets_go_btn;
      Button letsGoButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (letsGoButton == null) {
        break missingId;
      }

      id = R.id.next_btn;
      Button nextButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.skip_btn;
      Button skipButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.smallBackBtn;
      Button smallBackButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (smallBackButton == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // All eight views are non-null here; the root cast is the last thing that can fail.
      return new OnboardingFreeTrialActivityBinding((RelativeLayout) rootView, backButton,
          bigNextButton, buttonsLayout, letsGoButton, nextButton, skipButton, smallBackButton,
          viewPager);
    }
    // Builds the message from the resource's package:type/name string, so a missing skip button
    // reports its skip_btn entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
