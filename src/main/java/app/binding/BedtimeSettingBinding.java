/*
 * Maps the views of the bedtime setting layout onto final fields: two time buttons, their
 * enclosing layouts and two more container layouts. Only bind is offered, so a caller must inflate
 * the layout itself and pass in its root, which must be a LinearLayout. bind looks up the six
 * children in a fixed order and leaves the labelled block at the first one missing. It then turns
 * the id still held in id into a resource name for the exception message.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

/**
 * @noinspection unused
 */
public final class BedtimeSettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dotsParent;

  @NonNull
  public final LinearLayout goingToBedLayout;

  @NonNull
  public final LinearLayout hoursParentLayout;

  @NonNull
  public final LinearLayout outOfBedLayout;

  @NonNull
  public final Button outOfBedTimeButton;

  @NonNull
  public final Button toBedTimeButton;

  private BedtimeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dotsParent, @NonNull LinearLayout goingToBedLayout,
      @NonNull LinearLayout hoursParentLayout, @NonNull LinearLayout outOfBedLayout,
      @NonNull Button outOfBedTimeButton, @NonNull Button toBedTimeButton) {
    this.rootView = rootView;
    this.dotsParent = dotsParent;
    this.goingToBedLayout = goingToBedLayout;
    this.hoursParentLayout = hoursParentLayout;
    this.outOfBedLayout = outOfBedLayout;
    this.outOfBedTimeButton = outOfBedTimeButton;
    this.toBedTimeButton = toBedTimeButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Fails with NullPointerException naming the first missing id, or with ClassCastException when a
   * found view or the root has an unexpected class.
   */
  @NonNull
  public static BedtimeSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dotsParent;
      LinearLayout dotsParent = ViewBindings.findChildViewById(rootView, id);
      if (dotsParent == null) {
        break missingId;
      }

      id = R.id.goingToBedLl;
      LinearLayout goingToBedLayout = ViewBindings.findChildViewById(rootView, id);
      if (goingToBedLayout == null) {
        break missingId;
      }

      id = R.id.hoursParentLl;
      LinearLayout hoursParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (hoursParentLayout == null) {
        break missingId;
      }

      id = R.id.outOfBedLl;
      LinearLayout outOfBedLayout = ViewBindings.findChildViewById(rootView, id);
      if (outOfBedLayout == null) {
        break missingId;
      }

      // The Button field is filled from the id outOfBedTimeTv; the view under that id must be a
      // Button or a subclass, since it is returned as that type.
      id = R.id.outOfBedTimeTv;
      Button outOfBedTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (outOfBedTimeButton == null) {
        break missingId;
      }

      id = R.id.toBedTimeTv;
      Button toBedTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (toBedTimeButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all six lookups have succeeded.
      return new BedtimeSettingBinding((LinearLayout) rootView, dotsParent, goingToBedLayout,
          hoursParentLayout, outOfBedLayout, outOfBedTimeButton, toBedTimeButton);
    }
    // Example: with dotsParent and goingToBedLl present but hoursParentLl absent, id holds
    // R.id.hoursParentLl at this point and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
