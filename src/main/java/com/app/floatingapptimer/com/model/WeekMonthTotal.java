package com.app.floatingapptimer.com.model;

import java.util.List;

/**
 * Usage over a week or month range: the total seconds and the apps, most used first.
 */
public class WeekMonthTotal {
    long total;
    List<InstalledAppData> appsList;

    public WeekMonthTotal(long total, List<InstalledAppData> appsList) {
        this.total = total;
        this.appsList = appsList;
    }

    public long getTotal() {
        return total;
    }

    public List<InstalledAppData> getAppsList() {
        return appsList;
    }
}
