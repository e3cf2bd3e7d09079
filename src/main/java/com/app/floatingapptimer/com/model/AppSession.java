/*
 * Holds one app usage session: the package, start and end timestamps, starting hour and duration.
 * Each value is set on its own through setters, and nothing here derives one value from another.
 */
package com.app.floatingapptimer.com.model;

public class AppSession {

    String appPackage;
    /**
     * Stored separately, so it is not checked against sessionEnd minus sessionStart.
     */
    long duration;
    int hourStart;
    long sessionStart;
    long sessionEnd;

    public AppSession() {

    }

    public String getAppPackage() {
        return appPackage;
    }

    public long getDuration() {
        return duration;
    }

    public int getHourStart() {
        return hourStart;
    }

    public long getSessionEnd() {
        return sessionEnd;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHourStart(int hourStart) {
        this.hourStart = hourStart;
    }

    public void setSessionEnd(long sessionEnd) {
        this.sessionEnd = sessionEnd;
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

}
