/*
 * Binds the usage bar layout: two icons, two time texts, three bare Views named for widths and a
 * marker, and the RelativeLayout that holds the bar. TimeChallengeSettingSheetBinding calls bind
 * on its included view, so this binding also lives nested inside that one. bind checks the eight
 * ids in order and throws NullPointerException naming the first one missing. It casts the root to
 * LinearLayout only after all have been found.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

/**
 * @noinspection unused
 */
public final class UsageBarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView blockIcon;

  @NonNull
  public final TextView blockTimeText;

  /**
   * Typed as plain View, so any view class under blockingWidth is accepted; the same holds for
   * challengeWidthView and markerView.
   */
  @NonNull
  public final View blockingWidthView;

  @NonNull
  public final TextView challengeTimeText;

  @NonNull
  public final View challengeWidthView;

  @NonNull
  public final View markerView;

  @NonNull
  public final RelativeLayout usageBarParentLayout;

  @NonNull
  public final ImageView warningIcon;

  private UsageBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView blockIcon,
      @NonNull TextView blockTimeText, @NonNull View blockingWidthView,
      @NonNull TextView challengeTimeText, @NonNull View challengeWidthView,
      @NonNull View markerView, @NonNull RelativeLayout usageBarParentLayout,
      @NonNull ImageView warningIcon) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.blockTimeText = blockTimeText;
    this.blockingWidthView = blockingWidthView;
    this.challengeTimeText = challengeTimeText;
    this.challengeWidthView = challengeWidthView;
    this.markerView = markerView;
    this.usageBarParentLayout = usageBarParentLayout;
    this.warningIcon = warningIcon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When TimeChallengeSettingSheetBinding.bind calls this, rootView is the included view, not the
   * sheet's root, so the lookups stay inside the include.
   */
  @NonNull
  public static UsageBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blockIcon;
      ImageView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.blockTimeTv;
      TextView blockTimeText = ViewBindings.findChildViewById(rootView, id);
      if (blockTimeText == null) {
        break missingId;
      }

      id = R.id.blockingWidth;
      View blockingWidthView = ViewBindings.findChildViewById(rootView, id);
      if (blockingWidthView == null) {
        break missingId;
      }

      // Shares the id challengeTimeTv with ChallengeRingsBinding; the lookup starts from this
      // rootView, so a view under the other layout's root is not found here.
      id = R.id.challengeTimeTv;
      TextView challengeTimeText = ViewBindings.findChildViewById(rootView, id);
      if (challengeTimeText == null) {
        break missingId;
      }

      id = R.id.challengeWidth;
      View challengeWidthView = ViewBindings.findChildViewById(rootView, id);
      if (challengeWidthView == null) {
        break missingId;
      }

      id = R.id.marker;
      View markerView = ViewBindings.findChildViewById(rootView, id);
      if (markerView == null) {
        break missingId;
      }

      id = R.id.usageBarParentRl;
      RelativeLayout usageBarParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (usageBarParentLayout == null) {
        break missingId;
      }

      id = R.id.warningIv;
      ImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
      if (warningIcon == null) {
        break missingId;
      }

      // Reached only with all eight references non-null; a root that is not a LinearLayout fails
      // this cast with ClassCastException.
      return new UsageBarBinding((LinearLayout) rootView, blockIcon, blockTimeText,
          blockingWidthView, challengeTimeText, challengeWidthView, markerView, usageBarParentLayout,
          warningIcon);
    }
    // Example: if blockIcon, blockTimeTv and blockingWidth are found but challengeTimeTv is
    // missing, id holds R.id.challengeTimeTv and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
