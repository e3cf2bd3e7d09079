/*
 * Binds one yes/no question card from an already inflated view, exposing its question text and its
 * yes and no buttons. It has no inflate method, so a parent binding finds the card's include and
 * calls bind, as the intro-questions step does for each of its four cards.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;
import com.app.floatingapptimer.com.R;

/**
 * View binding for an included yes/no question card.
 */
public final class QuestionCardBinding {
  /**
   * Set only by bind, which casts the card's root to LinearLayout, so a card with another root
   * type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button noButton;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final Button yesButton;

  private QuestionCardBinding(@NonNull LinearLayout rootView, @NonNull Button noButton,
      @NonNull TextView questionText, @NonNull Button yesButton) {
    this.rootView = rootView;
    this.noButton = noButton;
    this.questionText = questionText;
    this.yesButton = yesButton;
  }

  @NonNull
  public static QuestionCardBinding bind(@NonNull View rootView) {
    int id;
    // Checks noBtn, questionText and yesBtn in that order; the first null one is reported and the
    // rest are skipped.
    missingId: {
      id = R.id.noBtn;
      Button noButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.questionText;
      TextView questionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.yesBtn;
      Button yesButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      return new QuestionCardBinding((LinearLayout) rootView, noButton, questionText, yesButton);
    }
    // The message names the card's own child ID, not the include it sits in, so a card missing its
    // yes button reports yesBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
