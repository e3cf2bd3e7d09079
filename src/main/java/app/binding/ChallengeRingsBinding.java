/*
 * Gives typed access to three children of the challenge rings layout: a progress text, a time text
 * and a container layout. bind looks them up by id in order and either builds the binding or
 * throws NullPointerException carrying the resource name of the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

/**
 * @noinspection unused
 */
public final class ChallengeRingsBinding {
  /**
   * Root of the layout, reached through getRoot; bind casts it to LinearLayout only after every
   * child has been found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView challengeProgressText;

  @NonNull
  public final LinearLayout challengeRingsParentLayout;

  @NonNull
  public final TextView challengeTimeText;

  private ChallengeRingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView challengeProgressText,
      @NonNull LinearLayout challengeRingsParentLayout, @NonNull TextView challengeTimeText) {
    this.rootView = rootView;
    this.challengeProgressText = challengeProgressText;
    this.challengeRingsParentLayout = challengeRingsParentLayout;
    this.challengeTimeText = challengeTimeText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeRingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.challengeProgressTv;
      TextView challengeProgressText = ViewBindings.findChildViewById(rootView, id);
      if (challengeProgressText == null) {
        break missingId;
      }

      id = R.id.challengeRingsParentLl;
      LinearLayout challengeRingsParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (challengeRingsParentLayout == null) {
        break missingId;
      }

      // UsageBarBinding looks up the same id, challengeTimeTv, but the lookups stay separate
      // because each starts from its own rootView.
      id = R.id.challengeTimeTv;
      TextView challengeTimeText = ViewBindings.findChildViewById(rootView, id);
      if (challengeTimeText == null) {
        break missingId;
      }

      return new ChallengeRingsBinding((LinearLayout) rootView, challengeProgressText,
          challengeRingsParentLayout, challengeTimeText);
    }
    // id still holds the last id tried, which is the missing one, since the block is left right
    // after that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
