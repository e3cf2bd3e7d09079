/*
 * Binds the intro-questions onboarding step: a LinearLayout root holding four included question
 * cards. Each card is wrapped in its own QuestionCardBinding, so callers reach every card's text
 * and yes/no buttons through questionA to questionD. bind checks the includes in A, B, C, D order
 * and binds each card as soon as it is found. The first failure stops the rest, whether it is a
 * missing include here or a missing view inside a card.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.app.floatingapptimer.com.R;

/**
 * View binding for R.layout.onboarding_step_intro_questions.
 */
public final class OnboardingStepIntroQuestionsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four card fields share one type; each letter matches the include ID it was bound from,
   * includeA to includeD.
   */
  @NonNull
  public final QuestionCardBinding questionA;

  @NonNull
  public final QuestionCardBinding questionB;

  @NonNull
  public final QuestionCardBinding questionC;

  @NonNull
  public final QuestionCardBinding questionD;

  private OnboardingStepIntroQuestionsBinding(@NonNull LinearLayout rootView,
      @NonNull QuestionCardBinding questionA, @NonNull QuestionCardBinding questionB,
      @NonNull QuestionCardBinding questionC, @NonNull QuestionCardBinding questionD) {
    this.rootView = rootView;
    this.questionA = questionA;
    this.questionB = questionB;
    this.questionC = questionC;
    this.questionD = questionD;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingStepIntroQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingStepIntroQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same inflate pattern as the other bindings: the parent only provides layout params, and
    // addView attaches the root afterwards.
    View root = inflater.inflate(R.layout.onboarding_step_intro_questions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingStepIntroQuestionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.includeA;
      // Found as a plain View; QuestionCardBinding.bind below decides the concrete child types.
      View questionAView = ViewBindings.findChildViewById(rootView, id);
      if (questionAView == null) {
        break missingId;
      }
      // QuestionCardBinding.bind casts this view to LinearLayout and throws its own
      // NullPointerException if the card lacks noBtn, questionText or yesBtn. Either error leaves
      // this method at once.
      QuestionCardBinding questionA = QuestionCardBinding.bind(questionAView);

      id = R.id.includeB;
      View questionBView = ViewBindings.findChildViewById(rootView, id);
      if (questionBView == null) {
        break missingId;
      }
      QuestionCardBinding questionB = QuestionCardBinding.bind(questionBView);

      id = R.id.includeC;
      View questionCView = ViewBindings.findChildViewById(rootView, id);
      if (questionCView == null) {
        break missingId;
      }
      QuestionCardBinding questionC = QuestionCardBinding.bind(questionCView);

      id = R.id.includeD;
      View questionDView = ViewBindings.findChildViewById(rootView, id);
      if (questionDView == null) {
        break missingId;
      }
      QuestionCardBinding questionD = QuestionCardBinding.bind(questionDView);

      // Only reached after all four cards are bound, so the result never holds a partly built
      // card.
      return new OnboardingStepIntroQuestionsBinding((LinearLayout) rootView, questionA, questionB,
          questionC, questionD);
    }
    // Names only a missing include; a missing view inside a card is reported by
    // QuestionCardBinding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
