/*
 * Binds an existing blocks collection layout, whose root must be a LinearLayout, to typed
 * references for its seven required child views. Among them are a horizontal scroll view, an
 * overlay view, and the title and count texts. bind declares its locals up front, then fills them
 * one nested check at a time. Control reaches the constructor only when all seven are non-null;
 * otherwise it falls through to a single throw that names the id last tried.
 */
package app.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

public final class BlocksCollectionBinding {
    private final LinearLayout rootView;
    public final AppCompatImageView blockFeatureIcon;
    public final LinearLayout blocksCollectionParent;
    public final TextView blocksCollectionTitle;
    public final TextView blocksCount;
    public final View gradientScrollCover;
    public final HorizontalScrollView horizontalScrollView;
    public final TextView starsCount;

    private BlocksCollectionBinding(LinearLayout rootView, AppCompatImageView blockFeatureIcon,
            LinearLayout blocksCollectionParent, TextView blocksCollectionTitle, TextView blocksCount,
            View gradientScrollCover, HorizontalScrollView horizontalScrollView, TextView starsCount) {
        this.rootView = rootView;
        this.blockFeatureIcon = blockFeatureIcon;
        this.blocksCollectionParent = blocksCollectionParent;
        this.blocksCollectionTitle = blocksCollectionTitle;
        this.blocksCount = blocksCount;
        this.gradientScrollCover = gradientScrollCover;
        this.horizontalScrollView = horizontalScrollView;
        this.starsCount = starsCount;
    }

    public static BlocksCollectionBinding bind(View view) {
        AppCompatImageView blockFeatureIcon;
        HorizontalScrollView horizontalScrollView;
        TextView blocksCollectionTitle;
        View gradientScrollCover;
        LinearLayout blocksCollectionParent;
        TextView blocksCount;
        int i = R.id.blockFeatureIv;
        // The cast requires an AppCompatImageView or a subclass. A plain ImageView carrying this
        // id throws ClassCastException rather than the missing-view message.
        blockFeatureIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
        if (blockFeatureIcon != null) {
            i = R.id.blocksCollectionParentLl;
            blocksCollectionParent = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (blocksCollectionParent != null) {
                i = R.id.blocksCollectionTitleTv;
                blocksCollectionTitle = (TextView) ViewBindings.findChildViewById(view, i);
                if (blocksCollectionTitle != null) {
                    i = R.id.blocksCountTv;
                    blocksCount = (TextView) ViewBindings.findChildViewById(view, i);
                    if (blocksCount != null) {
                        i = R.id.gradientScrollCover;
                        // gradientScrollCover is taken as a plain View with no cast, so a view of
                        // any class with this id passes; only its absence fails.
                        gradientScrollCover = ViewBindings.findChildViewById(view, i);
                        if (gradientScrollCover != null) {
                            i = R.id.horizontalScrollView;
                            horizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(view, i);
                            if (horizontalScrollView != null) {
                                i = R.id.starsCountTv;
                                TextView starsCount = (TextView) ViewBindings.findChildViewById(view, i);
                                if (starsCount != null) {
                                    // The root is cast only here, after all seven lookups succeed.
                                    // A root that contains every id but is not a LinearLayout
                                    // therefore fails with ClassCastException at this point.
                                    return new BlocksCollectionBinding((LinearLayout) view, blockFeatureIcon,
                                            blocksCollectionParent, blocksCollectionTitle, blocksCount,
                                            gradientScrollCover, horizontalScrollView, starsCount);
                                }
                            }
                        }
                    }
                }
            }
        }
        // i is reassigned just before each lookup, and the nesting stops at the first null, so i
        // names the failed view. With only horizontalScrollView absent, the message ends in
        // id/horizontalScrollView, and starsCountTv is never checked.
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
