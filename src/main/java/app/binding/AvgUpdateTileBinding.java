/*
 * Binds the avg_update_tile layout, whose root LinearLayout holds two included children, appA and
 * appB; each is bound in turn by AvgChangeBinding.bind into its own nested binding. The inflate
 * methods inflate the layout and hand the root to bind. bind finds each include by id, binds it,
 * and throws with the resource name of the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

/**
 * @noinspection unused
 */
public final class AvgUpdateTileBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvgChangeBinding appA;

  @NonNull
  public final AvgChangeBinding appB;

  private AvgUpdateTileBinding(@NonNull LinearLayout rootView, @NonNull AvgChangeBinding appA,
      @NonNull AvgChangeBinding appB) {
    this.rootView = rootView;
    this.appA = appA;
    this.appB = appB;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvgUpdateTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvgUpdateTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but never attaches; addView below attaches only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.avg_update_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvgUpdateTileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appA;
      View appA = ViewBindings.findChildViewById(rootView, id);
      if (appA == null) {
        break missingId;
      }
      // appA is bound before appB is looked up, so any exception from AvgChangeBinding.bind for
      // appA surfaces first and appB is never checked.
      AvgChangeBinding binding_appA = AvgChangeBinding.bind(appA);

      id = R.id.appB;
      View appB = ViewBindings.findChildViewById(rootView, id);
      if (appB == null) {
        break missingId;
      }
      AvgChangeBinding binding_appB = AvgChangeBinding.bind(appB);

      // The root cast runs only after both includes are bound; a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new AvgUpdateTileBinding((LinearLayout) rootView, binding_appA, binding_appB);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
