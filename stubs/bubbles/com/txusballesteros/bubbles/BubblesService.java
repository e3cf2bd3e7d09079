// Stand-in for com.txusballesteros.bubbles.BubblesService (bubbles-for-android, the modified fork
// the app was built with), which no registry serves: the service base that NewService extends.
package com.txusballesteros.bubbles;

import android.app.Service;

/**
 * A service that shows bubbles. The layouts coordinator tells it when the user drops a bubble on
 * the trash; the subclass then removes its bubble.
 */
public abstract class BubblesService extends Service {

    /**
     * Called when the user drops a bubble on the trash. The trash is hidden by then; removing the
     * bubble's window is the subclass's part.
     */
    public void onBubbleDroppedInTrash() {
    }
}
