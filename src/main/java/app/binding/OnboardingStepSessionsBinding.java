/*
 * Binds the onboarding sessions step: session and break inputs, an arrow icon, a change-later
 * text, the entry-field row, and the shared suggestions block bound through AppSuggestionsBinding.
 * The root is a NestedScrollView and is exposed both through getRoot and as the scrollView field.
 * bind resolves the children in a fixed order, delegates the included block to its own bind, and
 * throws a NullPointerException naming the first missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBindings;
import com.app.floatingapptimer.com.R;

/**
 * View binding for R.layout.onboarding_step_sessions.
 */
public final class OnboardingStepSessionsBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final EditText breakInput;

  @NonNull
  public final TextView changeLaterText;

  @NonNull
  public final LinearLayout entryFields;

  /**
   * Bound from the includeCommons view, whose root AppSuggestionsBinding.bind requires to be a
   * LinearLayout containing all nine suggestion-block children.
   */
  @NonNull
  public final AppSuggestionsBinding commons;

  /**
   * The same object as rootView: bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EditText sessionInput;

  private OnboardingStepSessionsBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView arrowIcon, @NonNull EditText breakInput,
      @NonNull TextView changeLaterText, @NonNull LinearLayout entryFields,
      @NonNull AppSuggestionsBinding commons, @NonNull NestedScrollView scrollView,
      @NonNull EditText sessionInput) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.breakInput = breakInput;
    this.changeLaterText = changeLaterText;
    this.entryFields = entryFields;
    this.commons = commons;
    this.scrollView = scrollView;
    this.sessionInput = sessionInput;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingStepSessionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingStepSessionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since the root is added to it by addView
    // after inflation.
    View root = inflater.inflate(R.layout.onboarding_step_sessions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingStepSessionsBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the error path with id still set to the ID that failed.
    missingId: {
      id = R.id.arrowIv;
      ImageView arrowIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.breakEt;
      EditText breakInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (breakInput == null) {
        break missingId;
      }

      id = R.id.changeLaterTv;
      TextView changeLaterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changeLaterText == null) {
        break missingId;
      }

      id = R.id.entryFieldsLl;
      LinearLayout entryFields = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (entryFields == null) {
        break missingId;
      }

      id = R.id.includeCommons;
      View commonsView = ViewBindings.findChildViewById(rootView, id);
      if (commonsView == null) {
        break missingId;
      }
      // Any NullPointerException from this nested bind names a view inside the block, not
      // includeCommons, and is thrown before sessionEt is looked up.
      AppSuggestionsBinding commons = AppSuggestionsBinding.bind(commonsView);

      // No ID lookup and no null check: the root is cast directly. This step cannot take the
      // missing-ID path, though a root of another type throws ClassCastException here.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.sessionEt;
      EditText sessionInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (sessionInput == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and scrollView end up as the same
      // reference.
      return new OnboardingStepSessionsBinding((NestedScrollView) rootView, arrowIcon, breakInput,
          changeLaterText, entryFields, commons, scrollView, sessionInput);
    }
    // Resolves the failing ID to its resource name; for example, a layout without the break input
    // reports breakEt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
