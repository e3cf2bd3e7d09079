/*
 * Holds typed references to the progress bar, saved text and star icon of the
 * app_time_challenge_ring_week layout. inflate creates the tree and defers to bind, which checks
 * the three ids in order and throws on the first one absent. A returned binding therefore has all
 * three fields non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class TimeChallengeRingBinding {
    public final ProgressBar progressBar;
    public final TextView saved;
    public final ImageView starIcon;
    private final LinearLayout rootView;

    private TimeChallengeRingBinding(LinearLayout rootView, ProgressBar progressBar, TextView saved,
            ImageView starIcon) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.saved = saved;
        this.starIcon = starIcon;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static TimeChallengeRingBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root gets no layout params from its XML layout attributes.
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static TimeChallengeRingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given; attaching happens below.
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.app_time_challenge_ring_week, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static TimeChallengeRingBinding bind(View view) {
        int i = R.id.progressBar;
        // A view with this id that is not a ProgressBar throws ClassCastException here rather than
        // the missing-view message.
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, i);
        if (progressBar != null) {
            i = R.id.savedTv;
            TextView saved = (TextView) ViewBindings.findChildViewById(view, i);
            if (saved != null) {
                i = R.id.starIv;
                ImageView starIcon = (ImageView) ViewBindings.findChildViewById(view, i);
                if (starIcon != null) {
                    return new TimeChallengeRingBinding((LinearLayout) view, progressBar, saved, starIcon);
                }
            }
        }
        // The resource name ends in the entry of the failed id; for example, an absent savedTv
        // gives a message ending in id/savedTv.
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
