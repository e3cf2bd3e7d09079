/*
 * Wraps a LinearLayout root holding three TextViews under ids secondLineTv, titleTv and
 * upgradeBtn; upgradeButton is a TextView, not a Button. Only bind builds an instance, looking up
 * the ids in that order. CreateBlockSettingBinding calls bind on its included featureExpiredCard
 * view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class UpgradeCardBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView secondLineText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView upgradeButton;

  private UpgradeCardBinding(@NonNull LinearLayout rootView, @NonNull TextView secondLineText,
      @NonNull TextView titleText, @NonNull TextView upgradeButton) {
    this.rootView = rootView;
    this.secondLineText = secondLineText;
    this.titleText = titleText;
    this.upgradeButton = upgradeButton;
  }

  @NonNull
  public static UpgradeCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups search only below this root, so secondLineTv and titleTv, which
      // FreeBlockModeSettingBinding also uses, resolve to this card's own views.
      id = R.id.secondLineTv;
      TextView secondLineText = ViewBindings.findChildViewById(rootView, id);
      if (secondLineText == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.upgradeBtn;
      TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      return new UpgradeCardBinding((LinearLayout) rootView, secondLineText, titleText,
          upgradeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
