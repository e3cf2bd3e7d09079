/*
 * Binds an existing layout, whose root must be a LinearLayout, to its single required button,
 * found under the id btn.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class SingleButtonBinding {
    public final Button button;
    private final LinearLayout rootView;

    private SingleButtonBinding(LinearLayout rootView, Button button) {
        this.rootView = rootView;
        this.button = button;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static SingleButtonBinding bind(View view) {
        int i = R.id.btn;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            // The root cast comes after the lookup. A missing btn is therefore reported first,
            // even when the root is not a LinearLayout.
            return new SingleButtonBinding((LinearLayout) view, button);
        }
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
