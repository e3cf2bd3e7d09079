/*
 * Holds one FeatureAvailability per notification kind. Each is keyed by a fixed name and shares
 * the AdManager and Context passed in. An AllowedBlockStore is built over a readable database when
 * the controller is constructed. isBlockingOn and isLiveTrackingOn answer by asking the matching
 * FeatureAvailability whether it should show.
 */
package app.blocking;

import android.content.Context;

import app.cards.FeatureAvailability;
import app.db.AppTimerDbHelper;
import app.ads.AdManager;

public class NotificationController {

    Context context;
    AdManager listener;
    AllowedBlockStore sessionStats;

    FeatureAvailability blockingNotif, liveTrackingNotif, sessionNotif, appNotif, workModeNotif;

    public NotificationController(Context context, AdManager listener) {
        this.context = context;
        this.listener = listener;

        blockingNotif = new FeatureAvailability(listener, context, "blocking");
        liveTrackingNotif = new FeatureAvailability(listener, context, "live_tracking");
        sessionNotif = new FeatureAvailability(listener, context, "session_notification");
        appNotif = new FeatureAvailability(listener, context, "app_notification");
        workModeNotif = new FeatureAvailability(listener, context, "work_mode");


        // The store is created once per controller and handed out through getSessionStats, so
        // every caller of that getter shares the same instance.
        sessionStats = new AllowedBlockStore(context, AppTimerDbHelper.getInstance(context).getReadableDatabase());

    }

    public AllowedBlockStore getSessionStats() {
        return sessionStats;
    }

    public boolean isBlockingOn() {
        return blockingNotif.shouldShow();
    }

    public boolean isLiveTrackingOn() {
        return liveTrackingNotif.shouldShow();
    }
}
