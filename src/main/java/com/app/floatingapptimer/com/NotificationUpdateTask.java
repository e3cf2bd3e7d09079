/*
 * Runnable posted to the main looper that hands one usage update, with the service's current app
 * and time tracker, to the indicator bubble.
 */
package com.app.floatingapptimer.com;

import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

class NotificationUpdateTask implements Runnable {
    final UsageStatsUpdateForNotification usageUpdate;
    final UsageUpdateCallback callback;

    NotificationUpdateTask(UsageUpdateCallback updateCallback, UsageStatsUpdateForNotification update) {
        callback = updateCallback;
        usageUpdate = update;
    }

    public void run() {
        callback.service.indicatorController.onAppUsageUpdate(callback.service.currentAppInfo, usageUpdate, callback.service.timeTracker);
    }
}
