package com.app.floatingapptimer.com.model;

/**
 * Foreground time and launches of one package, summed from usage events by AppUsageHelper.
 */
public class AppUsageInfo {
    public String packageName;
    public long timeInForegroundMilli;
    public long timeInForegroundSeconds;
    public int launchCount;

    public AppUsageInfo(String packageName) {
        this.packageName = packageName;
    }
}
