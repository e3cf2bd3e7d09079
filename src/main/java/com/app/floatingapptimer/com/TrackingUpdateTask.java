/*
 * Runnable posted to the main looper that feeds one usage update to the session, daily and weekly
 * stats overlays.
 */
package com.app.floatingapptimer.com;

import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

class TrackingUpdateTask implements Runnable {
    final UsageStatsUpdateForNotification usageUpdate;
    final UsageUpdateCallback callback;

    TrackingUpdateTask(UsageUpdateCallback callback, UsageStatsUpdateForNotification usageInfo) {
        this.callback = callback;
        this.usageUpdate = usageInfo;
    }

    public void run() {
        callback.service.sessionStats.onUsageUpdate(callback.service.currentAppInfo, callback.service.timeTracker, usageUpdate);
        // The daily and weekly overlays also get whether the foreground app just changed; the
        // weekly one gets the foreground app as AppChecker reports it when this runs, which can
        // differ from the app the update was for.
        callback.service.dailyStats.onUsageUpdate(callback.foregroundChanged, usageUpdate, callback.service.timeTracker);
        callback.service.weeklyStats.dataUpdated2(callback.foregroundChanged, callback.service.appChecker.getForegroundApp(callback.service.getApplicationContext()), usageUpdate, callback.service.timeTracker);
    }

}
