/*
 * Wraps a LinearLayout root with no child lookups; contentLayout is the root itself.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * @noinspection unused
 */
public final class RootLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  private RootLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.contentLayout = rootView;
  }

  @NonNull
  public static RootLayoutBinding bind(@NonNull View rootView) {
    // Null input throws NullPointerException naming rootView; a root that is not a LinearLayout
    // fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RootLayoutBinding((LinearLayout) rootView);
  }
}
