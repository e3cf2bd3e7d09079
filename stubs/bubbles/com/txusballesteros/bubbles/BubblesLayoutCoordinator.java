// Stand-in for com.txusballesteros.bubbles.BubblesLayoutCoordinator (bubbles-for-android, the
// modified fork the app was built with), which no registry serves: it joins a bubble, its trash
// and its service.
package com.txusballesteros.bubbles;

import android.view.View;
import android.view.WindowManager;

/**
 * Shows the trash while a bubble is dragged and hides it on release; a bubble released over the
 * trash is reported to the service.
 */
public class BubblesLayoutCoordinator {

    private BubblesService service;
    private WindowManager windowManager;
    private BubbleTrashLayout trashView;

    private BubblesLayoutCoordinator() {
    }

    /**
     * Called while the bubble is dragged.
     */
    void notifyBubblePositionChanged(BubbleLayout bubble) {
        if (trashView != null && trashView.getVisibility() != View.VISIBLE) {
            trashView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a dragged bubble is let go. Returns whether it was dropped on the trash.
     */
    boolean notifyBubbleRelease(BubbleLayout bubble) {
        if (trashView == null) {
            return false;
        }
        boolean overTrash = trashView.getVisibility() == View.VISIBLE
                && trashView.contains(bubble.getWindowArea());
        trashView.setVisibility(View.GONE);
        if (overTrash && service != null) {
            service.onBubbleDroppedInTrash();
        }
        return overTrash;
    }

    public static class Builder {
        private final BubblesLayoutCoordinator layoutCoordinator = new BubblesLayoutCoordinator();

        public Builder(BubblesService service) {
            layoutCoordinator.service = service;
        }

        public Builder setWindowManager(WindowManager windowManager) {
            layoutCoordinator.windowManager = windowManager;
            return this;
        }

        public Builder setTrashView(BubbleTrashLayout trashView) {
            layoutCoordinator.trashView = trashView;
            return this;
        }

        public BubblesLayoutCoordinator build() {
            return layoutCoordinator;
        }
    }
}
