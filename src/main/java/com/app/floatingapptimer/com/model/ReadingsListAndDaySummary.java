/*
 * A mutable holder that the day summary code fills through setters. Only the readings, total
 * seconds, apps opened and date have getters. The star fields have setters only, so they can be
 * read only through package-private access.
 */
package com.app.floatingapptimer.com.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's usage: the apps with their readings, the total seconds, how many apps were opened,
 * the stars earned and the star conditions of the running day.
 */
public class ReadingsListAndDaySummary {
    /**
     * Starts as an empty list, so getTodaysReadings returns non-null unless setTodaysReadings is
     * given null.
     */
    List<InstalledAppData> todaysReadings = new ArrayList<>();
    long totalAppsTodaySeconds;
    int appsOpened;
    String date;
    /**
     * The star count and the running-day conditions are stored as they are set. Nothing here
     * derives them from the readings or the totals.
     */
    int starsToday;
    boolean hasStarForRunningToday;
    boolean runningBelowAverage;
    boolean runningBelowHighest;

    public ReadingsListAndDaySummary() {
    }

    public List<InstalledAppData> getTodaysReadings() {
        return todaysReadings;
    }

    public void setTodaysReadings(List<InstalledAppData> todaysReadings) {
        this.todaysReadings = todaysReadings;
    }

    public long getTotalAppsTodaySeconds() {
        return totalAppsTodaySeconds;
    }

    public void setTotalAppsTodaySeconds(long totalAppsTodaySeconds) {
        this.totalAppsTodaySeconds = totalAppsTodaySeconds;
    }

    public int getAppsOpened() {
        return appsOpened;
    }

    public void setAppsOpened(int appsOpened) {
        this.appsOpened = appsOpened;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStarsToday(int starsToday) {
        this.starsToday = starsToday;
    }

    public void setHasStarForRunningToday(boolean hasStarForRunningToday) {
        this.hasStarForRunningToday = hasStarForRunningToday;
    }

    public void setRunningBelowAverage(boolean runningBelowAverage) {
        this.runningBelowAverage = runningBelowAverage;
    }

    public void setRunningBelowHighest(boolean runningBelowHighest) {
        this.runningBelowHighest = runningBelowHighest;
    }
}
