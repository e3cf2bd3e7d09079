/*
 * Receives one usage result from AppUsageHelper, stores it on the service and in AppDataCache,
 * updates the notifications, then posts the overlay updates to the main looper. Each instance
 * carries whether its request came from a foreground change.
 */
package com.app.floatingapptimer.com;

import android.os.Handler;
import android.os.Looper;

import app.blocking.AppDataCache;
import app.blocking.AppUsageHelper;
import app.util.Logger;

import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

class UsageUpdateCallback implements AppUsageHelper.UsageCallback {
    final NewService service;
    final boolean foregroundChanged;

    UsageUpdateCallback(NewService service, boolean foregroundChanged) {
        this.service = service;
        this.foregroundChanged = foregroundChanged;
    }

    @Override
    public void onUsageReady(UsageStatsUpdateForNotification usageInfo) {
        Logger.info(NewService.logPrefix + "updateTotalTimeNotification(), finished()");

        service.usageUpdate = usageInfo;
        AppDataCache.setNotificationUsageStats(usageInfo);

        service.updateTotalTimeNotification2();
        service.notifyTimeMilestone();

        // Posted so the indicator and overlays update on the main thread whichever thread delivers
        // this callback; the indicator task is queued first.
        new Handler(Looper.getMainLooper()).post(new NotificationUpdateTask(this, usageInfo));

        new Handler(Looper.getMainLooper()).post(new TrackingUpdateTask(this, usageInfo));

    }

}
