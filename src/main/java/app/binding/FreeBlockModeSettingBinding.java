/*
 * Wraps a LinearLayout root holding a SwitchCompat and two TextViews, found by ids
 * enableFreeBlockReminderSwitch, secondLineTv and titleTv. Only bind creates an instance:
 * CreateBlockSettingBinding calls it on an included sub-view, and it throws a NullPointerException
 * naming the first id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class FreeBlockModeSettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat enableFreeBlockReminderSwitch;

  @NonNull
  public final TextView secondLineText;

  @NonNull
  public final TextView titleText;

  private FreeBlockModeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat enableFreeBlockReminderSwitch, @NonNull TextView secondLineText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.enableFreeBlockReminderSwitch = enableFreeBlockReminderSwitch;
    this.secondLineText = secondLineText;
    this.titleText = titleText;
  }

  /**
   * Searches for children only beneath the given root. The titleTv and secondLineTv ids are also
   * used by UpgradeCardBinding, but each resolves to this block's own views when both blocks sit
   * in one screen.
   */
  @NonNull
  public static FreeBlockModeSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.enableFreeBlockReminderSwitch;
      SwitchCompat enableFreeBlockReminderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableFreeBlockReminderSwitch == null) {
        break missingId;
      }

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

      return new FreeBlockModeSettingBinding((LinearLayout) rootView,
          enableFreeBlockReminderSwitch, secondLineText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
