/*
 * Wraps an already inflated stats row, whose root must be a LinearLayout, in an object with typed
 * references to four of its child views. bind is the only way in. It looks up each child id in a
 * fixed order and either returns the binding or throws, naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class AppStatsRowBinding {
    public final ImageView appIcon;
    public final LinearLayout container;
    public final ImageView isPausedIcon;
    public final TextView starsCount;
    public final ImageView starsIcon;
    private final LinearLayout rootView;

    private AppStatsRowBinding(LinearLayout rootView, ImageView appIcon, LinearLayout container,
            ImageView isPausedIcon, TextView starsCount, ImageView starsIcon) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.container = container;
        this.isPausedIcon = isPausedIcon;
        this.starsCount = starsCount;
        this.starsIcon = starsIcon;
    }

    public static AppStatsRowBinding bind(View view) {
        int i = R.id.appIconIv;
        ImageView appIcon = (ImageView) ViewBindings.findChildViewById(view, i);
        if (appIcon != null) {
            // The root is cast rather than looked up, and it serves as both container and
            // rootView. Because this cast comes right after the first lookup, a root that is not a
            // LinearLayout fails here with ClassCastException before the remaining ids are
            // checked.
            LinearLayout container = (LinearLayout) view;
            i = R.id.isPausedIv;
            ImageView isPausedIcon = (ImageView) ViewBindings.findChildViewById(view, i);
            if (isPausedIcon != null) {
                i = R.id.starsCountTv;
                TextView starsCount = (TextView) ViewBindings.findChildViewById(view, i);
                if (starsCount != null) {
                    i = R.id.starsIcon;
                    ImageView starsIcon = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (starsIcon != null) {
                        return new AppStatsRowBinding(container, appIcon, container, isPausedIcon, starsCount,
                                starsIcon);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
