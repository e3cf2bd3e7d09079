package com.app.floatingapptimer.com.model;

/**
 * An app's average daily usage over a range of days. The average is 0 until set; date is the day
 * the range was counted from, where the caller sets it.
 */
public class AppAverage {
    long averageSeconds;
    String date;

    public AppAverage() {
    }

    public long getAverageSeconds() {
        return averageSeconds;
    }

    public void setAverageSeconds(long averageSeconds) {
        this.averageSeconds = averageSeconds;
    }

    /**
     * Whole minutes of the average, for example 150 seconds give 2.
     */
    public int getAverageMinutes() {
        return (int) (averageSeconds / 60);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
