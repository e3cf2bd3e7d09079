/*
 * Binds the generic_tile_layout view: a LinearLayout root with an ImageView under id closeIc and a
 * TextView under id textView. The inflate methods load that layout and pass the root to bind. Bind
 * checks both ids in that order and throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class GenericTileBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView textView;

  private GenericTileBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeIcon,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.textView = textView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if any, only supplies layout params during inflation; attaching happens in the
   * addView call, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static GenericTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.generic_tile_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericTileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeIc;
      // PermissionDialogBinding binds the same id closeIc as an ImageButton. Here the view must be
      // an ImageView or a subclass, or the assignment throws ClassCastException.
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new GenericTileBinding((LinearLayout) rootView, closeIcon, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
