/*
 * Binds the notification_permission_dialog layout: a LinearLayout root with an ImageView, a
 * TextView, a LinearLayout, two Buttons, an ImageButton and another LinearLayout. These are found
 * by ids blockFeatureIv, blockFeatureTv, blockTitleParentLl, btn, btn2, closeIc and manualViewsLl.
 * Inflate loads the layout and passes its root to bind, which looks up the seven ids in that
 * order. Bind stops at the first absent id and throws a NullPointerException carrying its resource
 * name. Each public field is final and set once, so the binding stays tied to one inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class PermissionDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView blockFeatureIcon;

  @NonNull
  public final TextView blockFeatureText;

  @NonNull
  public final LinearLayout blockTitleParentLayout;

  /**
   * button and button2 are distinct fields: button maps to id btn and button2 maps to id btn2.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  /**
   * Typed as ImageButton, although GenericTileBinding binds the same id closeIc as an ImageView.
   * Each lookup is limited to its own root, so the two do not collide.
   */
  @NonNull
  public final ImageButton closeIcon;

  @NonNull
  public final LinearLayout manualViewsLayout;

  private PermissionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView blockFeatureIcon, @NonNull TextView blockFeatureText,
      @NonNull LinearLayout blockTitleParentLayout, @NonNull Button button,
      @NonNull Button button2, @NonNull ImageButton closeIcon,
      @NonNull LinearLayout manualViewsLayout) {
    this.rootView = rootView;
    this.blockFeatureIcon = blockFeatureIcon;
    this.blockFeatureText = blockFeatureText;
    this.blockTitleParentLayout = blockTitleParentLayout;
    this.button = button;
    this.button2 = button2;
    this.closeIcon = closeIcon;
    this.manualViewsLayout = manualViewsLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only guides layout params during inflation. When attachToParent is true the root is
   * added afterwards, so parent must then be non-null.
   */
  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDialogBinding bind(@NonNull View rootView) {
    // Declared before the block so it still holds the last id tried when a lookup breaks out. For
    // example, if btn2 is absent, id equals R.id.btn2 and the message names it.
    int id;
    missingId: {
      id = R.id.blockFeatureIv;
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

      id = R.id.btn;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.closeIc;
      ImageButton closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.manualViewsLl;
      LinearLayout manualViewsLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualViewsLayout == null) {
        break missingId;
      }

      return new PermissionDialogBinding((LinearLayout) rootView, blockFeatureIcon, blockFeatureText,
          blockTitleParentLayout, button, button2, closeIcon, manualViewsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
