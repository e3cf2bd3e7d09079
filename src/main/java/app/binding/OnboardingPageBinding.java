/*
 * Binds the is_child_onboarding_page layout: a LinearLayout root holding a LinearLayout, an
 * ImageView and a TextView, found by ids cardParentLl, iv and promptTv. Either inflate method
 * loads the layout and hands the root to bind. Bind checks the three ids in that order and builds
 * the binding only if all are present; otherwise it throws a NullPointerException carrying the
 * resource name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class OnboardingPageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardParentLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView promptText;

  private OnboardingPageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardParentLayout, @NonNull ImageView icon,
      @NonNull TextView promptText) {
    this.rootView = rootView;
    this.cardParentLayout = cardParentLayout;
    this.icon = icon;
    this.promptText = promptText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root carries no layout params from a container and
   * must be added to one by the caller.
   */
  @NonNull
  public static OnboardingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the root is added to parent after inflation, so parent must be
   * non-null in that case.
   */
  @NonNull
  public static OnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.is_child_onboarding_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardParentLl;
      LinearLayout cardParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardParentLayout == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.promptTv;
      TextView promptText = ViewBindings.findChildViewById(rootView, id);
      if (promptText == null) {
        break missingId;
      }

      // Casts the root to LinearLayout only after the child lookups succeed, so a root of another
      // type fails here with ClassCastException.
      return new OnboardingPageBinding((LinearLayout) rootView, cardParentLayout, icon, promptText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
