package com.app.floatingapptimer.com.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * What the day or week report notification shows: a title and up to three apps (slots A, B, C)
 * with their icons and times. Slots left unset stay null. isDay tells the day report from the
 * week report.
 */
public class ReportNotificationAppsData {
    String titleMessage;
    boolean day;
    Drawable iconA, iconB, iconC;
    String timeA, timeB, timeC;

    public ReportNotificationAppsData(Context context) {
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public boolean isDay() {
        return day;
    }

    public void setDay(boolean day) {
        this.day = day;
    }

    public Drawable getIconA() {
        return iconA;
    }

    public void setIconA(Drawable iconA) {
        this.iconA = iconA;
    }

    public Drawable getIconB() {
        return iconB;
    }

    public void setIconB(Drawable iconB) {
        this.iconB = iconB;
    }

    public Drawable getIconC() {
        return iconC;
    }

    public void setIconC(Drawable iconC) {
        this.iconC = iconC;
    }

    public String getTimeA() {
        return timeA;
    }

    public void setTimeA(String timeA) {
        this.timeA = timeA;
    }

    public String getTimeB() {
        return timeB;
    }

    public void setTimeB(String timeB) {
        this.timeB = timeB;
    }

    public String getTimeC() {
        return timeC;
    }

    public void setTimeC(String timeC) {
        this.timeC = timeC;
    }
}
