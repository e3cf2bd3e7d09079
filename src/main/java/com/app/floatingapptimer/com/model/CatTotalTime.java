package com.app.floatingapptimer.com.model;

/**
 * Usage of one category: its name, its colour (a colour resource id as AppCategory stores it),
 * the seconds used and that time as text. The natural order puts the most used category first.
 */
public class CatTotalTime implements Comparable<CatTotalTime> {
    public String cat;
    public int colorId;
    public long usageTimeSec;
    public String timeText;

    public CatTotalTime(String cat, int colorId) {
        this.cat = cat;
        this.colorId = colorId;
    }

    @Override
    public int compareTo(CatTotalTime other) {
        return Long.compare(other.usageTimeSec, usageTimeSec);
    }
}
