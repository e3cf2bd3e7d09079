/*
 * Extends the app bar's default scrolling behaviour so a fling-driven nested scroll is stopped
 * once the app bar cannot move further. Both the pre-scroll and the scroll callbacks run the
 * default handling first and then check the app bar's offset.
 */
package com.app.floatingapptimer.com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // stops a non-touch (fling) nested scroll once the app bar has reached its top or bottom edge
    private void restoreOverscrollState(int dy, AppBarLayout child, View target, int type) {
        // Touch scrolls are left alone; only non-touch flings are stopped.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int offset = getTopAndBottomOffset();
            // Offset 0 means fully expanded, and offset equal to the negative total range means
            // fully collapsed. Example: with a range of 200, an offset of -200 and a dy of 15, the
            // fling is stopped.
            if ((dy < 0 && offset == 0)
                    || (dy > 0 && offset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        restoreOverscrollState(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Uses the unconsumed distance, which is what is left after the scrolling child has moved.
        restoreOverscrollState(dyUnconsumed, child, target, type);
    }
}
