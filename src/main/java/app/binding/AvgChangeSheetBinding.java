/*
 * Holds direct references to the views of the avg_change_sheet layout, so callers reach them
 * through fields instead of repeated lookups. A caller either inflates the layout through one of
 * the inflate methods, which end in bind, or passes an already inflated view straight to bind.
 * bind looks up each required child by id in a fixed order, stops at the first one not found and
 * throws with that id's resource name. Only when every lookup succeeds does it build an instance
 * through the private constructor. The root must be a NestedScrollView, and that same object also
 * fills scrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

/**
 * @noinspection unused
 */
public final class AvgChangeSheetBinding {
  /**
   * Kept private and returned by getRoot; it is the same object that bind stores in scrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView blockFeatureIcon;

  @NonNull
  public final TextView blockFeatureText;

  @NonNull
  public final LinearLayout blockTitleParentLayout;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Not looked up by id: bind sets it to the root view itself, so this field and getRoot return
   * one NestedScrollView.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout parentALayout;

  @NonNull
  public final LinearLayout parentBLayout;

  @NonNull
  public final LinearLayout parentCLayout;

  @NonNull
  public final LinearLayout parentDLayout;

  @NonNull
  public final LinearLayout parentELayout;

  /**
   * Private, so instances come only from bind after every view has been found; it stores each
   * reference as given, with no further checks.
   */
  private AvgChangeSheetBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView blockFeatureIcon, @NonNull TextView blockFeatureText,
      @NonNull LinearLayout blockTitleParentLayout, @NonNull ImageButton closeButton,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout parentALayout,
      @NonNull LinearLayout parentBLayout, @NonNull LinearLayout parentCLayout,
      @NonNull LinearLayout parentDLayout, @NonNull LinearLayout parentELayout) {
    this.rootView = rootView;
    this.blockFeatureIcon = blockFeatureIcon;
    this.blockFeatureText = blockFeatureText;
    this.blockTitleParentLayout = blockTitleParentLayout;
    this.closeButton = closeButton;
    this.scrollView = scrollView;
    this.parentALayout = parentALayout;
    this.parentBLayout = parentBLayout;
    this.parentCLayout = parentCLayout;
    this.parentDLayout = parentDLayout;
    this.parentELayout = parentELayout;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attachment.
   */
  @NonNull
  public static AvgChangeSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvgChangeSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachment false lets the parent supply layout params to the
    // root without the inflater attaching it.
    View root = inflater.inflate(R.layout.avg_change_sheet, parent, false);
    // parent must not be null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvgChangeSheetBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup fails and the block is left, it still holds
    // the id that was not found.
    int id;
    // A break out of this labelled block skips the return and reaches the throw below; the block
    // can't fall through because it ends in a return.
    missingId: {
      id = R.id.blockFeatureIv;
      // findChildViewById hands back its result as the declared type, so a view of another class
      // under this id fails with ClassCastException instead of the missing-view error.
      ImageView blockFeatureIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockFeatureIcon == null) {
        break missingId;
      }

      id = R.id.blockFeatureTv;
      TextView blockFeatureText = ViewBindings.findChildViewById(rootView, id);
      if (blockFeatureText == null) {
        break missingId;
      }

      id = R.id.blockTitleParentLl;
      LinearLayout blockTitleParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (blockTitleParentLayout == null) {
        break missingId;
      }

      id = R.id.closeIc;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root itself serves as scrollView; this cast runs after the first four lookups, so a
      // root of another class passes those and then fails here with ClassCastException.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.parentA;
      LinearLayout parentALayout = ViewBindings.findChildViewById(rootView, id);
      if (parentALayout == null) {
        break missingId;
      }

      id = R.id.parentB;
      LinearLayout parentBLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentBLayout == null) {
        break missingId;
      }

      id = R.id.parentC;
      LinearLayout parentCLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentCLayout == null) {
        break missingId;
      }

      id = R.id.parentD;
      LinearLayout parentDLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentDLayout == null) {
        break missingId;
      }

      id = R.id.parentE;
      LinearLayout parentELayout = ViewBindings.findChildViewById(rootView, id);
      if (parentELayout == null) {
        break missingId;
      }

      return new AvgChangeSheetBinding((NestedScrollView) rootView, blockFeatureIcon,
          blockFeatureText, blockTitleParentLayout, closeButton, scrollView, parentALayout,
          parentBLayout, parentCLayout, parentDLayout, parentELayout);
    }
    // Example: if blockFeatureIv, blockFeatureTv and blockTitleParentLl are found but closeIc is
    // not, id still holds R.id.closeIc and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
