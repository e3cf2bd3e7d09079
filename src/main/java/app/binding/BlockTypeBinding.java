/*
 * Binds an existing block-type layout, whose root must be a LinearLayout, to typed references for
 * its icon, title, subtitle and the RecyclerView of selected apps. bind checks the four ids in the
 * order written and builds the binding only after all of them are found. getRoot hands back the
 * same root view that was bound.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class BlockTypeBinding {
    public final ImageView blockTypeIcon;
    public final RecyclerView selectedAppsRecycler;
    public final TextView subtitle;
    public final TextView title;
    private final LinearLayout rootView;

    private BlockTypeBinding(LinearLayout rootView, ImageView blockTypeIcon, RecyclerView selectedAppsRecycler,
            TextView subtitle, TextView title) {
        this.rootView = rootView;
        this.blockTypeIcon = blockTypeIcon;
        this.selectedAppsRecycler = selectedAppsRecycler;
        this.subtitle = subtitle;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static BlockTypeBinding bind(View view) {
        int i = R.id.blockTypeIcon;
        // findChildViewById searches the descendants of view but not view itself, and it returns
        // null when view is not a ViewGroup. A root that is not a ViewGroup is therefore reported
        // as missing blockTypeIcon.
        ImageView blockTypeIcon = (ImageView) ViewBindings.findChildViewById(view, i);
        if (blockTypeIcon != null) {
            i = R.id.selectedAppsRecyclerView;
            // A view with this id that is not a RecyclerView throws ClassCastException here
            // instead of producing the missing-view message.
            RecyclerView selectedAppsRecycler = (RecyclerView) ViewBindings.findChildViewById(view, i);
            if (selectedAppsRecycler != null) {
                i = R.id.subtitleTv;
                TextView subtitle = (TextView) ViewBindings.findChildViewById(view, i);
                if (subtitle != null) {
                    i = R.id.titleTv;
                    TextView title = (TextView) ViewBindings.findChildViewById(view, i);
                    if (title != null) {
                        return new BlockTypeBinding((LinearLayout) view, blockTypeIcon, selectedAppsRecycler,
                                subtitle, title);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
