// Stand-in for com.txusballesteros.bubbles.BubbleTrashLayout (bubbles-for-android, the modified
// fork the app was built with), which no registry serves: the trash that a bubble is dropped on.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen overlay holding the trash views that the app inflates into it. The layouts
 * coordinator shows it while a bubble is dragged and hides it on release.
 */
public class BubbleTrashLayout extends BubbleBaseLayout {

    public BubbleTrashLayout(Context context) {
        super(context);
    }

    /**
     * Whether the given screen area overlaps the trash: the first view, going down through first
     * children, that does not fill the whole layout (the layout itself when all do). The layout
     * fills the screen from its top left corner, so its window coordinates are screen coordinates.
     */
    boolean contains(Rect area) {
        View target = this;
        while (target instanceof ViewGroup && ((ViewGroup) target).getChildCount() > 0
                && target.getWidth() == getWidth() && target.getHeight() == getHeight()) {
            target = ((ViewGroup) target).getChildAt(0);
        }
        int[] location = new int[2];
        target.getLocationInWindow(location);
        Rect trash = new Rect(location[0], location[1],
                location[0] + target.getWidth(), location[1] + target.getHeight());
        return Rect.intersects(trash, area);
    }
}
