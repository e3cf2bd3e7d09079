/*
 * Binds the block type sheet layout: an icon, a title and subtitle, a RecyclerView for selected
 * apps, and a pair of time buttons inside a layout. It has no inflate methods, so the caller
 * inflates the layout and passes its LinearLayout root to bind. bind fetches the seven children in
 * order, and each lookup first stores its id. The first one not found ends the labelled block, and
 * its resource name goes into the thrown NullPointerException. Only a full set of views reaches
 * the private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

/**
 * @noinspection unused
 */
public final class BlockTypeSheetBinding {
  /**
   * The LinearLayout passed to bind, exposed through getRoot; it is not among the seven public
   * child fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView blockTypeIcon;

  @NonNull
  public final LinearLayout goingToBedLayout;

  @NonNull
  public final Button outOfBedTimeButton;

  @NonNull
  public final RecyclerView selectedAppsRecyclerView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button toBedTimeButton;

  private BlockTypeSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView blockTypeIcon,
      @NonNull LinearLayout goingToBedLayout, @NonNull Button outOfBedTimeButton,
      @NonNull RecyclerView selectedAppsRecyclerView, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull Button toBedTimeButton) {
    this.rootView = rootView;
    this.blockTypeIcon = blockTypeIcon;
    this.goingToBedLayout = goingToBedLayout;
    this.outOfBedTimeButton = outOfBedTimeButton;
    this.selectedAppsRecyclerView = selectedAppsRecyclerView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.toBedTimeButton = toBedTimeButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Reuses the ids goingToBedLl, outOfBedTimeTv and toBedTimeTv that BedtimeSettingBinding also
   * binds; each binding searches only under its own root, so the shared entries don't collide.
   */
  @NonNull
  public static BlockTypeSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blockTypeIcon;
      ImageView blockTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockTypeIcon == null) {
        break missingId;
      }

      id = R.id.goingToBedLl;
      LinearLayout goingToBedLayout = ViewBindings.findChildViewById(rootView, id);
      if (goingToBedLayout == null) {
        break missingId;
      }

      id = R.id.outOfBedTimeTv;
      Button outOfBedTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (outOfBedTimeButton == null) {
        break missingId;
      }

      id = R.id.selectedAppsRecyclerView;
      // The RecyclerView is only found and stored here; this class sets no adapter or layout
      // manager on it.
      RecyclerView selectedAppsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (selectedAppsRecyclerView == null) {
        break missingId;
      }

      id = R.id.subtitleTv;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toBedTimeTv;
      Button toBedTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (toBedTimeButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups are non-null; the root cast can still fail with
      // ClassCastException if the root is not a LinearLayout.
      return new BlockTypeSheetBinding((LinearLayout) rootView, blockTypeIcon, goingToBedLayout,
          outOfBedTimeButton, selectedAppsRecyclerView, subtitleText, titleText, toBedTimeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
