/*
 * Stores the challenge seconds and usage seconds per date and app in tblTimeSavingPerDay, and
 * works out the saving as challenge minus usage each time rows are read; the saving itself is not
 * written. updateTimeSavingLogs builds today's row for every current challenge from today's usage
 * and hands it to saveTimeSavingLog, which updates the matching row or inserts one. The readers
 * rebuild TimeSavingLog objects from the rows in three ways: per app, per date as a parent holding
 * a day total plus per-app children, or for all dates at once. Dates are matched as plain strings,
 * so writers and readers must share the DateFormats.dateFormat text.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.blocking.AppUsageHelper;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Store the app's challenge time and its usage time, and count the time we save from it.
 *
 * Example 1: App is 5 minutes and user opened the app for 2 minutes total, the saving is 5 - 2 = 3 minutes for that day.
 *
 * Example 2: App is 10 minutes and user spent 12 minutes on it, the saving is -2 minutes
 * */

public class TimeSavingLog {

    /**
     * Column names shared by every query here and by createTable; removeLog and
     * updateTimeSavingLogs fill the date column with DateFormats.dateFormat text.
     */
    static String COL_DATE = "date";
    static String COL_APP_PACKAGE = "app";
    static String COL_CHALLENGE_SECONDS = "challenge_seconds";
    static String COL_USAGE_SECONDS = "usage_seconds";
    private static String TABLE_NAME = "tblTimeSavingPerDay";
    private static String COLUMN_ID = "id";

    String date;
    String appPackage;
    /**
     * Saving of one app on one date, challenge minus usage; the readers set it on each per-app
     * object, and the five-argument constructor leaves it at 0.
     */
    long appSavedSeconds;
    long challengeSeconds;
    long usageTimeSeconds;
    /**
     * Day total on the parent returned by getTimeSavingResultsForDate; the five-argument
     * constructor also stores its last argument here, but saveTimeSavingLog never writes it to the
     * table.
     */
    long savedPerDay;
    /**
     * Per-app children, filled only on the parent returned by getTimeSavingResultsForDate and left
     * empty on every other instance.
     */
    List<TimeSavingLog> timeSavings = new ArrayList<>();


    // Distinct dates that have logs, newest first
    public static List<String> getAllDates(SQLiteDatabase db) {
        List<String> dates = new ArrayList<>();
        // Rows arrive highest id first and only the first sighting of each date is kept, so dates
        // are ordered by the highest row id they hold; an update in saveTimeSavingLog keeps a
        // row's id, so re-saving a day does not move it up.
        String query = "SELECT "+COL_DATE+" FROM "+TABLE_NAME+" ORDER BY "+COLUMN_ID+" DESC ";
        Cursor cur = db.rawQuery(query, null);
        if(cur.moveToFirst()) {
            while(!cur.isAfterLast()) {
                String date = cur.getString(cur.getColumnIndex(COL_DATE));
                if(!dates.contains(date)) {
                    dates.add(date);
                }
                cur.moveToNext();
            }
        }
        cur.close();
        return dates;
    }

    // Get all time saved per day for all dates
    public static Map<String,TimeSavingLog> getAllTimeSavingResults(SQLiteDatabase db) {
        // LinkedHashMap keeps the order from getAllDates; each date then costs one more query.
        Map<String, TimeSavingLog> timeSavingResults = new LinkedHashMap<>();
        List<String> days = getAllDates(db);
        for(String day : days) {
            timeSavingResults.put(day, getTimeSavingResultsForDate(day, db));
        }
        return timeSavingResults;
    }

    // Get the first 5 time saving logs of an app. Imagine goal is to save 1 minute and used 2 = -1  etc
    public static List<TimeSavingLog> getTimeSavingLogsForApp(String appPackage, SQLiteDatabase db) {
        // Ascending id with LIMIT 5 returns the five earliest inserted rows for the app, not the
        // latest.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_APP_PACKAGE + " = ?  "
                + "ORDER BY " + COLUMN_ID + " ASC  LIMIT 5";

        List<TimeSavingLog> timeSavingResults = new ArrayList<>();
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(appPackage)});
        if(cur.moveToFirst()) {
            while(!cur.isAfterLast()) {
                long challengeSeconds = cur.getLong(cur.getColumnIndex(COL_CHALLENGE_SECONDS));
                long usageTime = cur.getLong(cur.getColumnIndex(COL_USAGE_SECONDS));
                // Example: a challenge of 60 s and usage of 120 s give -60 s; the value goes to
                // appSavedSeconds, while savedPerDay stays 0 on these objects.
                long savedPerDay = challengeSeconds - usageTime;
                String day = cur.getString(cur.getColumnIndex(COL_DATE));
                TimeSavingLog log = new TimeSavingLog();
                log.setAppPackage(appPackage);
                log.setAppSavedSeconds(savedPerDay);
                log.setUsageTimeSeconds(usageTime);
                log.setChallengeSeconds(challengeSeconds);
                log.setDate(day);
                timeSavingResults.add(log);
                cur.moveToNext();
            }
        }
        cur.close();
        return timeSavingResults;
    }


    // Return total seconds saved for a day, with the per-app logs
    public static TimeSavingLog getTimeSavingResultsForDate(String date, SQLiteDatabase db) {
        // Stays 0 when no row matches the date; the returned parent then has an empty timeSavings
        // list but still carries the date.
        long totalSavedForDay = 0;
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_DATE + " = ?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(date)});
        TimeSavingLog timeSavingLogs = new TimeSavingLog();
        if(cur.moveToFirst()) {
            while(!cur.isAfterLast()) {
                String appPackage = cur.getString(cur.getColumnIndex(COL_APP_PACKAGE));
                long challengeSeconds = cur.getLong(cur.getColumnIndex(COL_CHALLENGE_SECONDS));
                long usageTime = cur.getLong(cur.getColumnIndex(COL_USAGE_SECONDS));
                long savedPerDay = challengeSeconds - usageTime;
                // Example: app A with 300 s challenge and 120 s used adds 180, app B with 600 s
                // and 720 s used adds -120, so the day total is 60.
                totalSavedForDay +=(savedPerDay);

                // Store this individual tracking data in the parent object
                 TimeSavingLog log = new TimeSavingLog();
                log.setAppPackage(appPackage);
                log.setAppSavedSeconds(savedPerDay);
                log.setUsageTimeSeconds(usageTime);
                log.setChallengeSeconds(challengeSeconds);
                log.setDate(date);
                timeSavingLogs.getTimeSavings().add(log);
                cur.moveToNext();
            }
        }
        cur.close();
        timeSavingLogs.setSavedPerDay(totalSavedForDay);
        timeSavingLogs.setDate(date);
        return timeSavingLogs;
    }

    public TimeSavingLog( ) {
    }

    public TimeSavingLog( String date, String appPackage, long challengeSeconds, long usageTimeSeconds, long savedPerDay) {
        this.date = date;
        this.appPackage = appPackage;
        this.challengeSeconds = challengeSeconds;
        this.usageTimeSeconds = usageTimeSeconds;
        this.savedPerDay = savedPerDay;
    }

    // Remove today's log for an app
    public static void removeLog(SQLiteDatabase db, String appPackage) {
        // Today's date in the same text format the rows were saved with; a row stored under other
        // date text is not matched and stays.
        String date_today  = DateFormats.dateFormat.format(new Date());
        db.delete(TABLE_NAME,COL_APP_PACKAGE + " =? AND "+ COL_DATE + " =? ", new String[]{appPackage, date_today});
    }

    /**
     * Writes only date, app, challenge and usage, since the saving is recomputed on every read; a
     * null log does nothing.
     */
    public static void saveTimeSavingLog(TimeSavingLog log, SQLiteDatabase db) {
            if (log != null) {
                ContentValues cv = new ContentValues();
                cv.put(COL_DATE, log.getDate());
                cv.put(COL_APP_PACKAGE, log.getAppPackage());
                cv.put(COL_CHALLENGE_SECONDS, log.getChallengeSeconds());
                cv.put(COL_USAGE_SECONDS, log.getUsageTimeSeconds());
                // We will insert it if it doesn't exist and update if it does


                int count = db.update(TABLE_NAME, cv, COL_DATE + " = ?" + " AND " + COL_APP_PACKAGE + " = ?", new String[]{log.getDate(), log.getAppPackage()});
                // No row for this date and app was updated, so a new one is added; createTable
                // declares no unique key on date and app, so this update-first check is what keeps
                // one row per pair.
                if (count == 0) {
                    db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
    }


    /* Saves today's log for every app with a current time saving challenge,
     * from its challenge time and today's usage time.
     * */
    public static void updateTimeSavingLogs(Context context) {
        SQLiteDatabase readableDb = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        SQLiteDatabase writableDb = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        List<TimeSaving> trackedAppIds = TimeSaving.getAllCurrentTimeSaving(readableDb);
        // Computed once, so every app in this pass is logged under the same date even if the loop
        // runs across midnight.
        String date_today  = DateFormats.dateFormat.format(new Date());

        InstalledAppsHelper installedAppsHelper = InstalledAppsHelper.getInstance(context);

        if(trackedAppIds.size() > 0) {
            for(int i =0; i < trackedAppIds.size(); i++) {
                TimeSaving timeSaving = trackedAppIds.get(i);
                // Today's usage for the app; calling this method again later in the day overwrites
                // the same row with newer usage, because saveTimeSavingLog matches on date and
                // app.
                InstalledAppData appData = InstalledAppData.getAppTimeForDate(readableDb, date_today, timeSaving.getTimeSavingAppPackage(), installedAppsHelper);
                long challengeSeconds = timeSaving.getToBeatTime(); // Target challenge time
                long usageTimeSeconds = appData.getSecondsToday(); // The time at the moment
                // The last argument only fills savedPerDay on the object; it is not stored.
                TimeSavingLog timeSavingLog = new TimeSavingLog(date_today, timeSaving.getTimeSavingAppPackage(), challengeSeconds, usageTimeSeconds, challengeSeconds - usageTimeSeconds);
                saveTimeSavingLog(timeSavingLog, writableDb);
            }
        }
    }


    // Refresh today's usage stats, then update the time saving logs
    public static void updateTimeSavingLogsReadApps(Context context) {
        AppUsageHelper appUsageHelper = AppUsageHelper.getInstance(context);
        String date_today  = DateFormats.dateFormat.format(new Date());
        // Runs before updateTimeSavingLogs so the logs are built after today's usage refresh
        // rather than from the values held before it.
        appUsageHelper.getUsageStats(context, "", true, date_today, false);
        updateTimeSavingLogs(context);
    }


    public static void createTable(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
        String COLUMN_DATE = TimeSavingLog.COL_DATE + " TEXT";
        String COLUMN_APP_PACKAGE = TimeSavingLog.COL_APP_PACKAGE + " TEXT";
        String COLUMN_CHALLENGE_TIME_SECONDS = TimeSavingLog.COL_CHALLENGE_SECONDS + " INTEGER";

        String COLUMN_USAGE_TIME_SECONDS = COL_USAGE_SECONDS + " INTEGER";
        String idType =  " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
        appTimerDbHelper.createTable(db, TABLE_NAME, COLUMN_ID + idType, COLUMN_DATE , COLUMN_APP_PACKAGE, COLUMN_CHALLENGE_TIME_SECONDS, COLUMN_USAGE_TIME_SECONDS );
    }


    public static void removeAll(Context context) {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        // A null where clause deletes every row, for all dates and apps.
        db.delete(TABLE_NAME, null,null);
    }


    public String getAppPackage() {
        return appPackage;
    }

    public long getAppSavedSeconds() {
        return appSavedSeconds;
    }

    public long getChallengeSeconds() {
        return challengeSeconds;
    }

    public String getDate() {
        return date;
    }

    public long getSavedPerDay() {
        return savedPerDay;
    }

    public List<TimeSavingLog> getTimeSavings() {
        return timeSavings;
    }

    public long getUsageTimeSeconds() {
        return usageTimeSeconds;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppSavedSeconds(long appSavedSeconds) {
        this.appSavedSeconds = appSavedSeconds;
    }

    public void setChallengeSeconds(long challengeSeconds) {
        this.challengeSeconds = challengeSeconds;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSavedPerDay(long savedPerDay) {
        this.savedPerDay = savedPerDay;
    }

    public void setUsageTimeSeconds(long usageTimeSeconds) {
        this.usageTimeSeconds = usageTimeSeconds;
    }
}
