/*
 * Holder filled through setters with one snapshot of usage figures, icons, the current app and two
 * session lists, read back through getters. The query methods all work on
 * appSessionContinuousList, which they treat as being in session start order, and use
 * installedAppData as the current app. Session durations are read as milliseconds. The two
 * getBadSessions overloads differ only in where the good apps come from:
 * InstalledAppData.getGoodApps on each call, or the caller.
 */
package com.app.floatingapptimer.com.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import app.db.AppTimerDbHelper;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

// Holds the latest usage data for the notification view
public class UsageStatsUpdateForNotification {

    long firstAppTime;

    long secondAppTime;

    long thirdAppTime;
    Drawable currentAppIcon;
    Drawable appIconA;
    Drawable appIconB;
    Drawable appIconC;
    /**
     * Sessions in start order with durations in milliseconds; a null list yields an empty result
     * or null from the query methods, the same as having no sessions.
     */
    List<AppSession> appSessionContinuousList;

    List<AppSession> appSessionHourlyList;

    int currentAppOpens;

    long currentAppSeconds;

    long dayTotalSeconds;

    /**
     * The current app; when null, getBadSessionsForCurrentApp returns an empty list and
     * getLatestSessionForApp returns null.
     */
    InstalledAppData installedAppData;

    // Those from good apps list
    long goodAppsTotal;


    // Top n sessions by duration, longest first
    public List<AppSession> getTopSessions(Context context, int limit) {
        // Get good apps
        SQLiteDatabase day_db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        List<String> good_apps = InstalledAppData.getGoodApps(day_db);
        List<AppSession> result = new ArrayList<>();
        // Sorts a copy, so appSessionContinuousList keeps its time order for getLatestSessionForApp.
        List<AppSession> longestFirst = appSessionContinuousList == null ? null : new ArrayList<>(appSessionContinuousList);
        // Collections.sort is stable, so sessions of equal duration keep their start order;
        // comparing o2 before o1 puts the longest first.
        if(longestFirst != null) Collections.sort(longestFirst , new Comparator<AppSession>() {
            @Override
            public int compare(AppSession o1, AppSession o2) {
                return Long.compare(o2.getDuration(), o1.getDuration());
            }
        });
        if(longestFirst != null && longestFirst.size() > 0) {
            // Takes min(size, limit) items: with 10 sessions and a limit of 3 the three longest
            // come back, and a limit of 0 or less gives an empty list.
            for(int i = 0; i < Math.min(longestFirst.size(), limit); i++) {
                result.add(longestFirst.get(i));
            }
        }
        return result;
    }

    // Return list of sessions from bad apps that last at least 20 minutes
    public List<AppSession> getBadSessions(Context context) {
        // Reads the good apps from the database on every call; the overload taking a list lets a
        // caller read them once and reuse them.
        SQLiteDatabase day_db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        List<String> good_apps = InstalledAppData.getGoodApps(day_db);
        List<AppSession> appSessions = new ArrayList<>();
        // A null or empty list gives an empty list, never null; kept sessions stay in start order.
        if(appSessionContinuousList != null && appSessionContinuousList.size() > 0) {
            for(int i = 0; i < appSessionContinuousList.size(); i++) {
                AppSession appSession = appSessionContinuousList.get(i);
                long duration = appSession.getDuration();
                // toMinutes truncates, so a 1,199,000 ms session (19 min 59 s) counts as 19 and is
                // left out, while exactly 1,200,000 ms counts as 20 and is kept.
                long durationMinutes = TimeUnit.MILLISECONDS.toMinutes(duration);
                // Sessions of any app listed in good_apps are excluded however long they run.
                if(20L <= durationMinutes && !good_apps.contains(appSession.getAppPackage())) {
                    appSessions.add(appSession);
                }
            }
        }
        return appSessions;
    }

    // Return list of sessions from bad apps that last at least 20 minutes, using the given good apps list
    public List<AppSession> getBadSessions(List<String> good_apps) {
        List<AppSession> appSessions = new ArrayList<>();
        if(appSessionContinuousList != null && appSessionContinuousList.size() > 0) {
            for(int i = 0; i < appSessionContinuousList.size(); i++) {
                AppSession appSession = appSessionContinuousList.get(i);
                long duration = appSession.getDuration();
                long durationMinutes = TimeUnit.MILLISECONDS.toMinutes(duration);
                // Same 20-minute rule as the other overload; good_apps must not be null once any
                // session is checked, because contains is called on it.
                if(20L <= durationMinutes && !good_apps.contains(appSession.getAppPackage())) {
                    appSessions.add(appSession);
                }
            }
        }
        return appSessions;
    }


    // Longest sessions (up to 4) of the current app
    public List<AppSession> getBadSessionsForCurrentApp() {
        List<AppSession> result = new ArrayList<>();

        // No current app means nothing can match, so an empty list rather than null.
        if(installedAppData == null) {
            return result;
        }

        if(appSessionContinuousList != null && appSessionContinuousList.size() > 0) {
            // Unlike getBadSessions there is no 20-minute threshold here: every session of the
            // current app qualifies, longest first, capped at four below.
            List<AppSession> filter = appSessionContinuousList.stream().filter((x) -> {
                return x.getAppPackage().equals(installedAppData.getAppPackage());
            }).sorted((x, y) -> {
                return Long.compare(y.getDuration(), x.getDuration());
            }).collect(Collectors.toList());
            if(filter.size() > 0) {
                // Example: sessions of 5, 40, 12, 30, 25 and 8 minutes give 40, 30, 25 and 12.
                for(int i = 0; i < Math.min(filter.size(), 4); i++) {
                    AppSession app = filter.get(i);
                    if(this.installedAppData.getAppPackage().equals(app.getAppPackage())) {
                        Logger.info("Grace_sessions, session duration: "+TimeUnit.MILLISECONDS.toMinutes(app.getDuration()));
                        result.add(app);
                    }
                }
            }
        }
        return result;
    }


    // Latest session of the current app, searching from the end of the list
    public AppSession getLatestSessionForApp() {
        // Returns null when no current app or session list is set, as well as when no session matches.
        if(installedAppData == null || appSessionContinuousList == null) {
            return null;
        }

        // Returns the last matching entry in list order, which is the order the sessions started.
        for(int i = appSessionContinuousList.size() - 1; i >= 0; i--) {
            AppSession appSession = appSessionContinuousList.get(i);
            if(appSession.getAppPackage().equals(installedAppData.getAppPackage())) {
                return appSession;
            }
        }
        return null;
    }

    public Drawable getAppIconA() {
        return appIconA;
    }

    public Drawable getAppIconB() {
        return appIconB;
    }

    public Drawable getAppIconC() {
        return appIconC;
    }

    /**
     * Returns the stored list itself, so sorting it in place elsewhere would change which session
     * getLatestSessionForApp treats as the latest.
     */
    public List<AppSession> getAppSessionContinuousList() {
        return appSessionContinuousList;
    }

    public List<AppSession> getAppSessionHourlyList() {
        return appSessionHourlyList;
    }

    public Drawable getCurrentAppIcon() {
        return currentAppIcon;
    }

    public int getCurrentAppOpens() {
        return currentAppOpens;
    }

    public long getCurrentAppSeconds() {
        return currentAppSeconds;
    }

    public long getDayTotalSeconds() {
        return dayTotalSeconds;
    }

    public long getFirstAppTime() {
        return firstAppTime;
    }

    public long getGoodAppsTotal() {
        return goodAppsTotal;
    }

    public InstalledAppData getInstalledAppData() {
        return installedAppData;
    }


    public long getSecondAppTime() {
        return secondAppTime;
    }

    public long getThirdAppTime() {
        return thirdAppTime;
    }

    public void setAppIconA(Drawable appIconA) {
        this.appIconA = appIconA;
    }

    public void setAppIconB(Drawable appIconB) {
        this.appIconB = appIconB;
    }

    public void setAppIconC(Drawable appIconC) {
        this.appIconC = appIconC;
    }

    /**
     * Keeps the caller's list by reference; getTopSessions sorts a copy, so this list keeps its
     * start order.
     */
    public void setAppSessionContinuousList(List<AppSession> appSessionContinuousList) {
        this.appSessionContinuousList = appSessionContinuousList;
    }

    public void setAppSessionHourlyList(List<AppSession> appSessionHourlyList) {
        this.appSessionHourlyList = appSessionHourlyList;
    }

    public void setCurrentAppIcon(Drawable currentAppIcon) {
        this.currentAppIcon = currentAppIcon;
    }

    public void setCurrentAppOpens(int currentAppOpens) {
        this.currentAppOpens = currentAppOpens;
    }

    public void setCurrentAppSeconds(long currentAppSeconds) {
        this.currentAppSeconds = currentAppSeconds;
    }

    public void setDayTotalSeconds(long dayTotalSeconds) {
        this.dayTotalSeconds = dayTotalSeconds;
    }

    public void setFirstAppTime(long firstAppTime) {
        this.firstAppTime = firstAppTime;
    }


    public void setGoodAppsTotal(long goodAppsTotal) {
        this.goodAppsTotal = goodAppsTotal;
    }

    public void setInstalledAppData(InstalledAppData installedAppData) {
        this.installedAppData = installedAppData;
    }

    public void setSecondAppTime(long secondAppTime) {
        this.secondAppTime = secondAppTime;
    }

    public void setThirdAppTime(long thirdAppTime) {
        this.thirdAppTime = thirdAppTime;
    }
}
