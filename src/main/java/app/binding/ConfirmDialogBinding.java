/*
 * Binds an existing confirmation dialog layout to typed references for its no button, message text
 * and yes button. bind checks the three ids in order and returns the binding only if all of them
 * exist; otherwise it throws, naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class ConfirmDialogBinding {
    private final LinearLayout rootView;
    public final Button noButton;
    public final TextView messageText;
    public final Button yesButton;

    private ConfirmDialogBinding(LinearLayout rootView, Button noButton, TextView messageText, Button yesButton) {
        this.rootView = rootView;
        this.noButton = noButton;
        this.messageText = messageText;
        this.yesButton = yesButton;
    }

    public static ConfirmDialogBinding bind(View view) {
        Button noButton;
        int i = R.id.noBtn;
        noButton = (Button) ViewBindings.findChildViewById(view, i);
        if (noButton != null) {
            // The message text is found under the id textView3. A missing message view is
            // therefore reported by that resource name, not as messageText.
            i = R.id.textView3;
            TextView messageText = (TextView) ViewBindings.findChildViewById(view, i);
            if (messageText != null) {
                i = R.id.yesBtn;
                Button yesButton = (Button) ViewBindings.findChildViewById(view, i);
                if (yesButton != null) {
                    return new ConfirmDialogBinding((LinearLayout) view, noButton, messageText, yesButton);
                }
            }
        }
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
