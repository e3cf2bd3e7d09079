/*
 * Wraps a LinearLayout root and its single TextView found under id tv; bind is the only way to
 * build one, and it throws a NullPointerException naming tv if that view is missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class TextOnlyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  private TextOnlyBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public static TextOnlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Here id is set only on the failure path, because with a single lookup no later id can
      // overwrite it.
      TextView text = ViewBindings.findChildViewById(rootView, R.id.tv);
      if (text == null) {
        id = R.id.tv;
        break missingId;
      }

      return new TextOnlyBinding((LinearLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
