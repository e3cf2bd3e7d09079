package com.app.floatingapptimer.com.model;

import java.util.List;
import java.util.Map;

import app.charts.AppSelectionState;

/**
 * One day's usage hour by hour, as app.blocking.HourlyUsageBuilder builds it: one entry per hour,
 * and the hours in which nothing was used.
 */
public class WholeDayHourlyUsage {
    List<AppSelectionState> hourlySessionUsageList;
    Map<Integer, AppSelectionState> hoursNoUsageMap;
    int hoursNoUsage;

    public WholeDayHourlyUsage() {
    }

    public List<AppSelectionState> getHourlySessionUsageList() {
        return hourlySessionUsageList;
    }

    public void setHourlySessionUsageList(List<AppSelectionState> hourlySessionUsageList) {
        this.hourlySessionUsageList = hourlySessionUsageList;
    }

    public void setHoursNoUsageMap(Map<Integer, AppSelectionState> hoursNoUsageMap) {
        this.hoursNoUsageMap = hoursNoUsageMap;
    }

    /**
     * Counts the hours of the no-usage map set before.
     */
    public void countHoursNoUsage() {
        hoursNoUsage = hoursNoUsageMap.size();
    }

    public int getHoursNoUsage() {
        return hoursNoUsage;
    }
}
