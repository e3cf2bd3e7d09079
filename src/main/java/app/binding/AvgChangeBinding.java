/*
 * Holds typed references to the icon and the two text views of the app_avg_change_lozenge layout.
 * Both inflate variants build the view tree and pass it to bind, which checks each required id in
 * turn and returns a binding only when all three are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class AvgChangeBinding {
    public final ImageView appIcon;
    public final TextView avg;
    public final TextView avgWhite;
    private final LinearLayout rootView;

    private AvgChangeBinding(LinearLayout rootView, ImageView appIcon, TextView avg, TextView avgWhite) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.avg = avg;
        this.avgWhite = avgWhite;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AvgChangeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static AvgChangeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout params for
        // the root. Attaching is then done by hand, so attachToParent true with a null parent
        // throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.app_avg_change_lozenge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AvgChangeBinding bind(View view) {
        int i = R.id.appIconIv;
        ImageView appIcon = (ImageView) ViewBindings.findChildViewById(view, i);
        if (appIcon != null) {
            i = R.id.avgTv;
            TextView avg = (TextView) ViewBindings.findChildViewById(view, i);
            if (avg != null) {
                i = R.id.avgWhiteTv;
                TextView avgWhite = (TextView) ViewBindings.findChildViewById(view, i);
                if (avgWhite != null) {
                    return new AvgChangeBinding((LinearLayout) view, appIcon, avg, avgWhite);
                }
            }
        }
        // i is left at the id of the failed lookup, so a missing avgTv gives a message ending in
        // id/avgTv.
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
