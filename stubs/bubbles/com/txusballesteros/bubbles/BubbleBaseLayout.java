// Stand-in for com.txusballesteros.bubbles.BubbleBaseLayout (bubbles-for-android, the modified fork
// the app was built with), which no registry serves: what the bubble, the focus-mode bubble and
// the trash have in common, an overlay window's WindowManager and layout params.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A layout shown as its own window through a WindowManager, with the params of that window.
 */
public class BubbleBaseLayout extends FrameLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams viewParams;
    private BubblesLayoutCoordinator layoutCoordinator;

    public BubbleBaseLayout(Context context) {
        super(context);
    }

    public BubbleBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Sets the window params; when the layout is already shown in its window, the window takes
     * them at once.
     */
    public void setViewParams(WindowManager.LayoutParams params) {
        this.viewParams = params;
        if (windowManager != null && isAttachedToWindow()) {
            windowManager.updateViewLayout(this, params);
        }
    }

    public WindowManager.LayoutParams getViewParams() {
        return viewParams;
    }

    public void setLayoutCoordinator(BubblesLayoutCoordinator layoutCoordinator) {
        this.layoutCoordinator = layoutCoordinator;
    }

    BubblesLayoutCoordinator getLayoutCoordinator() {
        return layoutCoordinator;
    }
}
