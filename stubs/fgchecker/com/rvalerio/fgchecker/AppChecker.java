// Stand-in for com.rvalerio.fgchecker.AppChecker (fgchecker), which no registry serves: the
// members NewService and TrackingUpdateTask call, reading the foreground app from
// UsageStatsManager events.
package com.rvalerio.fgchecker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports the app in the foreground. The answer is the package of the last
 * move-to-foreground event that UsageStatsManager has recorded; between events the last known
 * package stays the answer. Once started, it polls at the timeout interval and tells the
 * listener set with whenOther on every poll.
 */
public class AppChecker {

    /** How far back each query looks. */
    private static final long LOOK_BACK_MILLIS = 60 * 60 * 1000;
    private static final int DEFAULT_TIMEOUT_MILLIS = 1000;

    /**
     * Told the foreground package on every poll, or null while none is known.
     */
    public interface Listener {
        void onForeground(String packageName);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener otherListener;
    private int timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    private Context context;
    private Runnable poll;
    private String lastForegroundPackage;

    public AppChecker whenOther(Listener listener) {
        this.otherListener = listener;
        return this;
    }

    /**
     * Sets the polling interval in milliseconds.
     */
    public AppChecker timeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /**
     * Starts polling on the main looper; a second start replaces the first.
     */
    public void start(Context context) {
        this.context = context;
        stop();
        poll = new Runnable() {
            @Override
            public void run() {
                String packageName = getForegroundApp(AppChecker.this.context);
                if (otherListener != null) {
                    otherListener.onForeground(packageName);
                }
                handler.postDelayed(this, timeoutMillis);
            }
        };
        handler.post(poll);
    }

    public void stop() {
        if (poll != null) {
            handler.removeCallbacks(poll);
            poll = null;
        }
    }

    /**
     * Reads the usage events of the last hour and returns the package of the last one that brought
     * an activity to the foreground, else the package found before. Null while none is known or
     * usage access is not granted.
     */
    public String getForegroundApp(Context context) {
        UsageStatsManager usageStatsManager =
                (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return lastForegroundPackage;
        }
        long now = System.currentTimeMillis();
        // The end time is exclusive: now + 1 takes in an event recorded this very millisecond.
        UsageEvents events = usageStatsManager.queryEvents(now - LOOK_BACK_MILLIS, now + 1);
        if (events == null) {
            return lastForegroundPackage;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                lastForegroundPackage = event.getPackageName();
            }
        }
        return lastForegroundPackage;
    }
}
