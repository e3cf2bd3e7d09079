/*
 * Stores and reads per-app usage in two SQLite tables and turns the rows into InstalledAppData
 * objects, day summaries, range totals and averages. The daily table holds rows keyed by package
 * and raw date string, with seconds, launch count, an ISO-style formatted date and a save
 * timestamp. The settings table holds one row per package with ignored and good flags and the
 * highest recorded seconds. Writes go from writeUsageEventsToDb through newHighestTime, which
 * consults a static per-package cache, to replaceAppTimeTime and then saveHighestTime, each
 * upserting by an update followed by an insert when no row matched. Most readers start from
 * InstalledAppsHelper.getAppData and then overlay database columns onto that object.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.AppConstants;
import app.util.DateFormats;
import app.util.Logger;

import analytics.AnalyticsEvents;

/**
 * An InstalledApp extended with usage and setting fields. Instances are usually taken from
 * InstalledAppsHelper and filled in by the static readers below, so a field a reader does not set
 * keeps whatever value the helper's object already carried.
 */
public class InstalledAppData extends InstalledApp{

    /**
     * Daily usage table. No unique constraint covers package and date, so replaceAppTimeTime's
     * update-then-insert is the only thing that keeps one row per package and date string.
     */
    private static String TABLE_NAME = "tblInstalledAppData";

    private static String COLUMN_ID = "id";
    private static String COLUMN_PACKAGE = "packageName";
    /**
     * Public so other code can pass it as a sort key. It holds the seconds for one package on one
     * date string.
     */
    public static String COLUMN_SECONDS = "sumTimeForDateSeconds";
    private static String COLUMN_DATE = "date";
    public static String COLUMN_DATE_FORMATTED = "date_formatted";
    public static String COLUMN_TIMES_OPENED = "timesOpened";
    public static String COLUMN_TIME_SAVED_SECONDS = "timeSaved";
    /**
     * This column lives in the settings table, not the daily table, as saveHighestTime and
     * createTableAppSettings show.
     */
    public static String COLUMN_HIGHEST_TIME = "highestRecording";

    //define the table for application settings
    private static String TABLE_NAME_APP_SETTING = "tblApplicationSettings";

    private static String COLUMN_ID_APP_SETTING = "id";
    private static String COLUMN_PACKAGE_APP_SETTING = "package";
    private static String COLUMN_IS_IGNORED_APP_SETTING = "isIgnored";
    private static String COLUMN_IS_GOOD_APP_SETTING = "isGoodCol";
    /**
     * Public and not final, and pasted unescaped into the ORDER BY of the three
     * getReadingsForDate* queries. It must therefore name a column of the daily table. With its
     * default, rows come back by daily seconds, largest first.
     */
    public static String SORT_BY = InstalledAppData.COLUMN_SECONDS;
    /**
     * Per-process cache of each package's highest seconds. newHighestTime fills it lazily and only
     * ever raises a value. Nothing in this class clears it, so deleting rows or clearing a day
     * leaves cached highs in place.
     */
    static Map<String, Long> highestTimePerPackageMap = new HashMap<String, Long>();

    /**
     * Holds seconds for one date in most readers, but getAppsInTimeRange and getTotalTimeForApp
     * store a sum over many rows here.
     */
    long secondsToday;
    boolean isIgnored;
    boolean isAppGood;
    String dateFormatted;
    String date;
    /**
     * Filled only by getAppsTimeToday, from the settings table.
     */
    long highestTime;
    boolean isLimitEnabled;
    /**
     * Zero whenever a reader finds no positive limit. isLimitEnabled is set together with it.
     */
    long secondsLimit;
    int timesOpened;
    /**
     * Prefix for the log lines written while computing range averages.
     */
    static String TAG_AVG = "Reading early averages, ";
    /**
     * Cap on the number of newest rows, by id, that the recent-average readers take. It counts
     * rows, not calendar days.
     */
    static int AVERAGE_DAYS = 5;

    /**
     * Used by getAppsTimeAndTimesOpenedForDate, which gives back an object carrying no label or
     * other installed-app details.
     */
    public InstalledAppData(){}



    /**
     * Starts from the helper's object for the package and overlays the ignored and good flags only
     * when a settings row exists. With no row, the flags stay as the helper's object had them.
     */
    public static InstalledAppData getAppDataSettings(SQLiteDatabase db, String packageName, InstalledAppsHelper installedApps) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME_APP_SETTING +" WHERE " +
                InstalledAppData.COLUMN_PACKAGE_APP_SETTING + " = '" + packageName+ "' ";
        Cursor c = db.rawQuery(selectQuery, null);
        InstalledAppData appData = installedApps.getAppData(packageName);
        // Only the first settings row is read. getInt(...) > 0 turns the stored integer flag into
        // a boolean, and a NULL column reads as 0 and so as false.
        if (c.moveToFirst()) {
            appData.setIgnored(c.getInt(c.getColumnIndex(COLUMN_IS_IGNORED_APP_SETTING)) > 0);
            appData.setAppGood(c.getInt(c.getColumnIndex(COLUMN_IS_GOOD_APP_SETTING)) > 0);
        }
        c.close();
        return appData;
    }

    /**
     * Returns the larger of the known highest and the passed seconds, and raises the cache when
     * the passed value is larger. Example: with 3600 cached, seconds 1200 returns 3600 and the
     * cache is unchanged, while seconds 5000 stores and returns 5000. The context is used only on
     * a cache miss, to read the database once for that package.
     */
    static long newHighestTime(String packageName, long seconds, Context context){
        // The map is created at declaration. This branch would return the passed seconds without
        // caching anything.
        if (highestTimePerPackageMap == null) return seconds;
        if (highestTimePerPackageMap.containsKey(packageName)) {
            long highest = highestTimePerPackageMap.get(packageName);
            if (highest >= seconds) return highest;
            else {
                highestTimePerPackageMap.put(packageName, seconds);
                return seconds;
            }
        } else {
            // On a cache miss the value from getHighestTimeForApp is compared with the passed
            // seconds and the larger one is cached.
            seconds = Math.max(getHighestTimeForApp(packageName, context), seconds);
            // From here on the cache answers for this package, so later calls in the same process
            // do not read the database again.
            highestTimePerPackageMap.put(packageName, seconds);
            return seconds;
        }
    }

    /**
     * Overwrites the day's seconds and launch count for the package and date string; it does not
     * add to them. Readers must later pass the same date string to find the row. After the daily
     * row, it writes the given highestTime to the settings table. A null package returns before
     * the database is opened.
     */
    public static void replaceAppTimeTime(String appPackage, long newSeconds, Context context, String dateToday, int launchCount, long highestTime) {
        if (appPackage == null)
            return;
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        Logger.info("newSeconds: " + newSeconds + " seconds for " + appPackage);
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE, appPackage);
        values.put(COLUMN_SECONDS, newSeconds);
        values.put(COLUMN_TIMES_OPENED, launchCount);
        values.put(COLUMN_DATE, dateToday);
        // The formatted date comes from parsing dateToday with dateFormat and reformatting it with
        // isoDateFormat. If parsing fails, the column is left out of values. An update then keeps
        // the old formatted value, and an insert leaves it NULL, so the strftime range queries
        // never match that row.
        try {
            Date dateObj = DateFormats.dateFormat.parse(dateToday);
            String dateShort = DateFormats.isoDateFormat.format(dateObj);
            values.put(COLUMN_DATE_FORMATTED, dateShort);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Current epoch seconds cast to int. The range-average readers filter on this column being
        // above 0, so every row written here qualifies.
        values.put(COLUMN_TIME_SAVED_SECONDS, (int) (System.currentTimeMillis() / 1000));
        // Update first, and insert only when no row matched. The values never include the
        // autoincrement id, so the insert adds a new row rather than replacing one. If duplicates
        // already exist, the update rewrites all of them.
        int rowsUpdates = db.update(TABLE_NAME, values, COLUMN_PACKAGE + " = ? AND " + COLUMN_DATE + " = ?", new String[]{appPackage, dateToday});
        if (rowsUpdates == 0) {
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Runs after every daily write, even when the highest value did not change.
        saveHighestTime(db, highestTime, appPackage);
    }


    /**
     * Upserts only the package and highest columns. An update therefore keeps the ignored and good
     * flags, while an insert leaves them NULL, which the readers treat as false.
     */
    private static void saveHighestTime(SQLiteDatabase db, long highestTime, String appPackage) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE_APP_SETTING, appPackage);
        values.put(COLUMN_HIGHEST_TIME, highestTime);
        int rowsUpdates = db.update(TABLE_NAME_APP_SETTING, values, COLUMN_PACKAGE_APP_SETTING + " = ?", new String[]{appPackage});
        if (rowsUpdates == 0) {
            db.insertWithOnConflict(TABLE_NAME_APP_SETTING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Returns the seconds of the last matching row, or 0 when none match. There is no ORDER BY, so
     * if several rows match, which one is last follows the order SQLite returns.
     */
    public static long getAppTimeToday(SQLiteDatabase db, String appPackage, String dateToday) {
        String selectQuery = "SELECT " + COLUMN_SECONDS + " FROM " + TABLE_NAME +" WHERE " +
                InstalledAppData.COLUMN_PACKAGE + " = '" + appPackage + "'  AND " + InstalledAppData.COLUMN_DATE + " = '" + dateToday + "' ";
        Cursor c = db.rawQuery(selectQuery, null);
        long seconds = 0;
        if (c.getCount() > 0) {
            if (c.moveToLast()) {
                seconds = c.getLong(c.getColumnIndex(COLUMN_SECONDS));
            }
        }
        c.close();
        return seconds;
    }



    /**
     * Sets secondsToday from the first matching row. With no row, secondsToday stays as the
     * helper's object carried it.
     */
    public static InstalledAppData getAppTimeForDate(SQLiteDatabase db, String date, String appPackage, InstalledAppsHelper installedApps) {
        InstalledAppData data = installedApps.getAppData(appPackage);
        String selectQuery = "SELECT * FROM " + TABLE_NAME +" WHERE " +
                InstalledAppData.COLUMN_PACKAGE + " = '" + appPackage + "'  AND " + InstalledAppData.COLUMN_DATE + " = '" + date + "' ";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            data.setSecondsToday(c.getInt(c.getColumnIndex(COLUMN_SECONDS)));
        }
        c.close();
        return data;
    }

    /**
     * Builds a bare object instead of asking the helper. Both counters stay 0 when no row exists
     * for the package and date.
     */
    public static InstalledAppData getAppsTimeAndTimesOpenedForDate(SQLiteDatabase db, String date, String appPackage) {
        InstalledAppData data = new InstalledAppData();
        String selectQuery = "SELECT * FROM " + TABLE_NAME +" WHERE " +
                InstalledAppData.COLUMN_PACKAGE + " = '" + appPackage + "'  AND " + InstalledAppData.COLUMN_DATE + " = '" + date + "' ";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            data.setSecondsToday(c.getInt(c.getColumnIndex(COLUMN_SECONDS)));
            data.setTimesOpened(c.getInt(c.getColumnIndex(COLUMN_TIMES_OPENED)));
        }
        c.close();
        return data;
    }

    /**
     * Prefers a positive highest value from the settings table. When that value is 0 or NULL, it
     * falls back to the first positive daily row in query order, which is not necessarily the
     * largest. When the package has no settings row at all, it returns 0 without looking at the
     * daily table.
     */
    public static long getHighestTimeForApp(String appPackage, Context context) {
        String selectQueryHighest = "SELECT " + COLUMN_HIGHEST_TIME + " FROM "+ TABLE_NAME_APP_SETTING +" WHERE " +
                InstalledAppData.COLUMN_PACKAGE_APP_SETTING + " = '" + appPackage + "'";
      String selectQueryFromAll = "SELECT " + InstalledAppData.COLUMN_SECONDS + " FROM " + InstalledAppData.TABLE_NAME +" WHERE " +
              InstalledAppData.COLUMN_PACKAGE + " = '" + appPackage + "' AND "
              + InstalledAppData.COLUMN_SECONDS + " > 0";
        long highest = 0;
        Cursor cursor = AppTimerDbHelper.getInstance(context).getReadableDatabase().rawQuery(selectQueryHighest, null);
        // A missing settings row skips the whole fallback, so highest stays 0.
        if (cursor != null && cursor.moveToFirst()) {
            long dbHigherTime = cursor.getLong(cursor.getColumnIndex(InstalledAppData.COLUMN_HIGHEST_TIME));
            if (dbHigherTime > 0) highest = dbHigherTime;
            else {
                // The query keeps only rows whose seconds are above 0. When no such row exists,
                // highest stays 0.
                Cursor cursorSeconds = AppTimerDbHelper.getInstance(context).getReadableDatabase().rawQuery(selectQueryFromAll, null);
                if (cursorSeconds != null) {
                    if (cursorSeconds.getCount() > 0) {
                        if(cursorSeconds.moveToFirst()) {
                            long secondsH = cursorSeconds.getLong(cursorSeconds.getColumnIndex(InstalledAppData.COLUMN_SECONDS));
                            if (secondsH > 0)
                                highest = secondsH;
                            else  // use an hour in case we can't find a value
                                highest = TimeUnit.HOURS.toSeconds(1);
                        }
                    }
                    cursorSeconds.close();
                }
            }
        }
        if (cursor != null) cursor.close();
        return highest;
    }
    /**
     * Returns the seconds of the next-to-last row for the package in cursor order. Example: rows
     * of 100, 200 and 300 in that order give moveToLast on 300 and moveToPrevious on 200, so 200
     * is returned. With a single row, moveToPrevious fails and 0 is returned.
     */
    public static long getPreviousAppTime(SQLiteDatabase db, String appPackage, String dateToday) {
        String selectQuery = "SELECT * FROM " + TABLE_NAME +" WHERE " +
                InstalledAppData.COLUMN_PACKAGE + " = '" + appPackage + "';";
        Cursor c = db.rawQuery(selectQuery, null);
        String dateFound = "";
        long seconds = 0;
        if (c.getCount() > 0) {
            if (c.moveToLast()) {
                if (c.moveToPrevious()) {
                    seconds = c.getLong(c.getColumnIndex(COLUMN_SECONDS));
                    dateFound = c.getString(c.getColumnIndex(COLUMN_DATE));
                }
            }
        }
        c.close();
        return seconds;
    }


    /**
     * Writes only the ignored and good flags, so on update the stored highest value stays. A null
     * appData does nothing.
     */
    public static void saveAppSettings(SQLiteDatabase db, InstalledAppData appData) {
        if (appData == null) return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE_APP_SETTING, appData.getAppPackage());
        values.put(COLUMN_IS_IGNORED_APP_SETTING, appData.isIgnored());
        values.put(InstalledAppData.COLUMN_IS_GOOD_APP_SETTING, appData.isAppGood());
        int rowsUpdates = db.update(TABLE_NAME_APP_SETTING, values, COLUMN_PACKAGE_APP_SETTING + " = ?", new String[]{appData.getAppPackage()});
        if (rowsUpdates == 0) {
            db.insertWithOnConflict(TABLE_NAME_APP_SETTING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Packages whose ignored flag is stored as 1. Rows with NULL or 0 are left out.
     */
    public static List<String> getIgnoredPackages(SQLiteDatabase db) {
        List<String> ignoredPackages = new ArrayList<>();
        Cursor cursorIgnoredPkg = db.rawQuery("SELECT " + COLUMN_PACKAGE_APP_SETTING +
                " FROM " + TABLE_NAME_APP_SETTING + " WHERE " + COLUMN_IS_IGNORED_APP_SETTING + " = '1'", null);
        if (cursorIgnoredPkg.moveToFirst()) {
            do {
                String packageName = cursorIgnoredPkg.getString(cursorIgnoredPkg.getColumnIndex(COLUMN_PACKAGE_APP_SETTING));
                ignoredPackages.add(packageName);
            } while (cursorIgnoredPkg.moveToNext());
        }
        cursorIgnoredPkg.close();
        return ignoredPackages;
    }

    /**
     * Same query as the string overload, but each package is mapped through the helper to an
     * InstalledApp object.
     */
    public static List<InstalledApp> getIgnoredPackages(SQLiteDatabase db, Context context) {
        List<InstalledApp> ignoredPackages = new ArrayList<>();
        Cursor cursorIgnoredPkg = db.rawQuery("SELECT " + COLUMN_PACKAGE_APP_SETTING +
                " FROM " + TABLE_NAME_APP_SETTING + " WHERE " + COLUMN_IS_IGNORED_APP_SETTING + " = '1'", null);
        InstalledAppsHelper installedApps = InstalledAppsHelper.getInstance(context);
        if (cursorIgnoredPkg.moveToFirst()) {
            do {
                String packageName = cursorIgnoredPkg.getString(cursorIgnoredPkg.getColumnIndex(COLUMN_PACKAGE_APP_SETTING));
                InstalledApp app = installedApps.getAppData(packageName);
                ignoredPackages.add(app);
            } while (cursorIgnoredPkg.moveToNext());
        }
        cursorIgnoredPkg.close();
        return ignoredPackages;
    }

    /**
     * A null or empty name writes nothing, although the writable database is still opened. Only
     * the ignored flag is set; the other settings columns are kept on update and left NULL on
     * insert.
     */
    public static void ignoreApp(String packageName, Context context) {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        if (!(packageName == null || packageName.equals(""))) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_PACKAGE_APP_SETTING, packageName);
            values.put(COLUMN_IS_IGNORED_APP_SETTING, true);
            int rowsUpdates = db.update(TABLE_NAME_APP_SETTING, values, COLUMN_PACKAGE_APP_SETTING + " = ?", new String[]{packageName});
            if (rowsUpdates == 0) {
                db.insertWithOnConflict(TABLE_NAME_APP_SETTING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Counts distinct date strings across all packages, so a day on which any app was recorded
     * counts once.
     */
    public static int getAllDatesWithRecordings(SQLiteDatabase db) {
        String selectQuery = "SELECT DISTINCT " + COLUMN_DATE + " FROM " + TABLE_NAME;
        Cursor c = db.rawQuery(selectQuery, null);
        int days = c.getCount();
        c.close();
        return days;
    }


    /**
     * Deletes every package's daily row for that date string. Settings and the highest-time cache
     * are left untouched.
     */
    public static void clearToday(Context context, String today) {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();

        String selectQueryDates = COLUMN_DATE + " =? ";
        db.delete(TABLE_NAME, selectQueryDates, new String[]{today});
    }

    /**
     * Every package that has at least one daily row, with each listed once.
     */
    public static List<String> getAllAppsEverRecorded(SQLiteDatabase db) {
        List<String> appsUsed = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT " + COLUMN_PACKAGE + " FROM " + TABLE_NAME;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String packageName = c.getString(c.getColumnIndex(COLUMN_PACKAGE));
                appsUsed.add(packageName);
                c.moveToNext();
            }
        }
        c.close();
        return appsUsed;
    }

    /**
     * Removes all daily rows for one package and returns the number deleted. Its settings row and
     * cached highest value remain.
     */
    public static int deleteDataAlltime(SQLiteDatabase db, String packageName) {
        String whereClause = COLUMN_PACKAGE + " =? ";
        return db.delete(TABLE_NAME, whereClause, new String[]{packageName});
    }

    /**
     * Empties the daily table and returns the number of rows deleted. The settings table is kept.
     */
    public static int deleteDataAlltimeAllApps(SQLiteDatabase db) {
        return db.delete(TABLE_NAME, null, null);
    }

    /**
     * Deletes one package's row or rows for one date string and returns the count.
     */
    public static int deleteDataDay(SQLiteDatabase db, String packageName, String day) {
        String whereClause = COLUMN_PACKAGE + " =? AND " + COLUMN_DATE + " =? ";
        return db.delete(TABLE_NAME, whereClause, new String[]{packageName, day});
    }

    /**
     * Reads the good flag straight from the settings table. Without a settings row, the result is
     * false.
     */
    public static boolean isAppGood(SQLiteDatabase db, String appPackage) {
        boolean isAppGood = false;
        String selectQuery = "SELECT " + COLUMN_IS_GOOD_APP_SETTING + "  FROM " + TABLE_NAME_APP_SETTING +" WHERE " +
                InstalledAppData.COLUMN_PACKAGE_APP_SETTING + " = '" + appPackage + "' ";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            if (c.moveToFirst()) {
                isAppGood = c.getInt(c.getColumnIndex(COLUMN_IS_GOOD_APP_SETTING)) > 0;
            }
            c.close();
        }
        return isAppGood;
    }

    /**
     * Takes at most three rows for the date, only those with at least 1800 seconds (30 * 60), in
     * SORT_BY order. The totals therefore cover only those rows, not the whole day. Unlike the
     * other two day readers, it does not set the good flag.
     */
    public static ReadingsListAndDaySummary getReadingsForDateSignificantTimes(Context context, SQLiteDatabase db, String date, InstalledAppsHelper installedApps) {
        int stars = 0;
        final int MIN_TIME_SECONDS = 30 * 60;
        ReadingsListAndDaySummary summary = new ReadingsListAndDaySummary();
        List<InstalledAppData> installedAppData = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + InstalledAppData.COLUMN_DATE + " = '" + date + "'  AND " +
                InstalledAppData.COLUMN_SECONDS + " >= " + MIN_TIME_SECONDS + " ORDER BY " + SORT_BY + " DESC LIMIT 3";
        Cursor c = db.rawQuery(selectQuery, null);
        int appsOpened = 0;
        long totalAppsTodaySeconds = 0;

        // appsOpened is the number of rows returned, so here it is at most 3.
        if (c.moveToFirst()) {
            appsOpened = c.getCount();
            do {
                InstalledAppData appData = installedApps.getAppData(c.getString(c.getColumnIndex(COLUMN_PACKAGE)));
                appData.setDate(c.getString(c.getColumnIndex(COLUMN_DATE)));
                appData.setSecondsToday(c.getLong(c.getColumnIndex(COLUMN_SECONDS)));
                appData.setTimesOpened(c.getInt(c.getColumnIndex(InstalledAppData.COLUMN_TIMES_OPENED)));
                totalAppsTodaySeconds = totalAppsTodaySeconds + c.getLong(c.getColumnIndex(COLUMN_SECONDS));
                String selectQueryAppWithSettings = "SELECT * FROM " + TABLE_NAME_APP_SETTING + " WHERE " + InstalledAppData.COLUMN_PACKAGE_APP_SETTING + " = '" + appData.getAppPackage() + "' ";
                Cursor cursor = db.rawQuery(selectQueryAppWithSettings, null);
                // Limit and ignored data are applied only when a settings row exists. Otherwise
                // those fields keep the helper object's values.
                if (cursor.moveToFirst()) {
                    long secondsLimit = TimeSaving.getTimeLimitForApp(db, appData.getAppPackage());
                    if (secondsLimit > 0) {
                        appData.setLimitEnabled(true);
                        appData.setSecondsLimit(secondsLimit);
                    } else {
                        appData.setLimitEnabled(false);
                        appData.setSecondsLimit(0);
                    }
                    appData.setIgnored(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_IGNORED_APP_SETTING)) > 0);
                }
                cursor.close();
                installedAppData.add(appData);


                // One star per app that has a limit and stays under it. Example: a 3600-second
                // limit with 2400 used earns a star, while 4000 used earns none. An app with no
                // limit never earns one.
                if (appData.isLimitEnabled()) {
                    if (appData.getSecondsToday() < appData.getSecondsLimit()) {
                        stars++;
                    }
                }
            } while (c.moveToNext());
        }
        // The streak, average and highest checks run only when at least two rows came back. With
        // zero or one row, those summary flags keep their defaults.
        if (c.getCount() > 1) {
            summary.setHasStarForRunningToday(Stars.isGettingStreakStarForDate(date, context));
            summary.setRunningBelowAverage(Stars.isRunningBelowAverage(context, totalAppsTodaySeconds));
            summary.setRunningBelowHighest(Stars.isRunningBelowHighestEver(context, totalAppsTodaySeconds));
        }
        c.close();
        summary.setTodaysReadings(installedAppData);
        summary.setAppsOpened(appsOpened);
        summary.setTotalAppsTodaySeconds(totalAppsTodaySeconds);
        summary.setStarsToday(stars);
        return summary;
    }

    /**
     * Same assembly as getReadingsForDate, but capped at limit rows and with no minimum seconds.
     * The limit is pasted into SQL; SQLite returns no rows for 0 and applies no cap for a negative
     * value. The totals cover only the rows returned.
     */
    public static ReadingsListAndDaySummary getReadingsForDateLimit(Context context, SQLiteDatabase db, String date, InstalledAppsHelper installedApps, int limit) {
        int stars = 0;
        ReadingsListAndDaySummary summary = new ReadingsListAndDaySummary();
        List<InstalledAppData> installedAppData = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + InstalledAppData.COLUMN_DATE + " = '" + date + "' "
                + "ORDER BY " + SORT_BY + " DESC LIMIT " + limit;
        Cursor c = db.rawQuery(selectQuery, null);
        int appsOpened = 0;
        long totalAppsTodaySeconds = 0;

        if (c.moveToFirst()) {
            appsOpened = c.getCount();
            do {
                InstalledAppData appData = installedApps.getAppData(c.getString(c.getColumnIndex(COLUMN_PACKAGE)));
                appData.setDate(c.getString(c.getColumnIndex(COLUMN_DATE)));
                appData.setSecondsToday(c.getLong(c.getColumnIndex(COLUMN_SECONDS)));
                appData.setTimesOpened(c.getInt(c.getColumnIndex(InstalledAppData.COLUMN_TIMES_OPENED)));
                totalAppsTodaySeconds = totalAppsTodaySeconds + c.getLong(c.getColumnIndex(COLUMN_SECONDS));
                String selectQueryAppWithSettings = "SELECT * FROM " + TABLE_NAME_APP_SETTING + " WHERE " + InstalledAppData.COLUMN_PACKAGE_APP_SETTING + " = '" + appData.getAppPackage() + "' ";
                Cursor cursor = db.rawQuery(selectQueryAppWithSettings, null);
                if (cursor.moveToFirst()) {
                    long secondsLimit = TimeSaving.getTimeLimitForApp(db, appData.getAppPackage());
                    if (secondsLimit > 0) {
                        appData.setLimitEnabled(true);
                        appData.setSecondsLimit(secondsLimit);
                    } else {
                        appData.setLimitEnabled(false);
                        appData.setSecondsLimit(0);
                    }
                    appData.setIgnored(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_IGNORED_APP_SETTING)) > 0);
                    appData.setAppGood(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_GOOD_APP_SETTING)) > 0);
                }
                cursor.close();
                installedAppData.add(appData);


                if (appData.isLimitEnabled()) {
                    if (appData.getSecondsToday() < appData.getSecondsLimit()) {
                        stars++;
                    }
                }
            } while (c.moveToNext());
        }
        // Requires two or more rows, as in the other day readers.
        if (c.getCount() > 1) {
            summary.setHasStarForRunningToday(Stars.isGettingStreakStarForDate(date, context));
            summary.setRunningBelowAverage(Stars.isRunningBelowAverage(context, totalAppsTodaySeconds));
            summary.setRunningBelowHighest(Stars.isRunningBelowHighestEver(context, totalAppsTodaySeconds));
        }

        c.close();
        summary.setTodaysReadings(installedAppData);
        summary.setAppsOpened(appsOpened);
        summary.setTotalAppsTodaySeconds(totalAppsTodaySeconds);
        summary.setStarsToday(stars);
        return summary;
    }

    /**
     * Reads every row for the date in SORT_BY order, so the totals here are the full day's. It
     * also records the date on the summary. getReadingsDaysBack calls it once per day.
     */
    public static ReadingsListAndDaySummary getReadingsForDate(Context context, SQLiteDatabase db, String date, InstalledAppsHelper installedApps) {
        int stars = 0;
        ReadingsListAndDaySummary summary = new ReadingsListAndDaySummary();
        List<InstalledAppData> installedAppData = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + InstalledAppData.COLUMN_DATE + " = '" + date + "'  ORDER BY " + SORT_BY + " DESC";
        Cursor c = db.rawQuery(selectQuery, null);
        int appsOpened = 0;
        long totalAppsTodaySeconds = 0;

        if (c.moveToFirst()) {
            appsOpened = c.getCount();
            do {
                InstalledAppData appData = installedApps.getAppData(c.getString(c.getColumnIndex(COLUMN_PACKAGE)));
                appData.setDate(c.getString(c.getColumnIndex(COLUMN_DATE)));
                appData.setSecondsToday(c.getLong(c.getColumnIndex(COLUMN_SECONDS)));
                appData.setTimesOpened(c.getInt(c.getColumnIndex(InstalledAppData.COLUMN_TIMES_OPENED)));
                totalAppsTodaySeconds = totalAppsTodaySeconds + c.getLong(c.getColumnIndex(COLUMN_SECONDS));
                String selectQueryAppWithSettings = "SELECT * FROM " + TABLE_NAME_APP_SETTING + " WHERE " + InstalledAppData.COLUMN_PACKAGE_APP_SETTING + " = '" + appData.getAppPackage() + "' ";
                Cursor cursor = db.rawQuery(selectQueryAppWithSettings, null);
                // Each row costs one extra settings query, plus whatever
                // TimeSaving.getTimeLimitForApp runs.
                if (cursor.moveToFirst()) {
                    long secondsLimit = TimeSaving.getTimeLimitForApp(db, appData.getAppPackage());
                    if (secondsLimit > 0) {
                        appData.setLimitEnabled(true);
                        appData.setSecondsLimit(secondsLimit);
                    } else {
                        appData.setLimitEnabled(false);
                        appData.setSecondsLimit(0);
                    }
                    appData.setIgnored(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_IGNORED_APP_SETTING)) > 0);
                    appData.setAppGood(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_GOOD_APP_SETTING)) > 0);
                }
                cursor.close();
                installedAppData.add(appData);


                if (appData.isLimitEnabled()) {
                    if (appData.getSecondsToday() < appData.getSecondsLimit()) {
                        stars++;
                    }
                }
            } while (c.moveToNext());
        }
        // With fewer than two apps recorded, the three Stars checks are skipped.
        if (c.getCount() > 1) {
            summary.setHasStarForRunningToday(Stars.isGettingStreakStarForDate(date, context));
            summary.setRunningBelowAverage(Stars.isRunningBelowAverage(context, totalAppsTodaySeconds));
            summary.setRunningBelowHighest(Stars.isRunningBelowHighestEver(context, totalAppsTodaySeconds));
        }

        c.close();
        summary.setTodaysReadings(installedAppData);
        summary.setAppsOpened(appsOpened);
        summary.setTotalAppsTodaySeconds(totalAppsTodaySeconds);
        summary.setStarsToday(stars);
        summary.setDate(date);
        return summary;
    }

    /**
     * True as soon as any row exists for the date string, even one with 0 seconds.
     */
    public static boolean wasAppRunOnDate(SQLiteDatabase db, String date) {
        String selectQuery = "SELECT " + COLUMN_TIME_SAVED_SECONDS + " FROM " + TABLE_NAME + " WHERE " + InstalledAppData.COLUMN_DATE + " = '" + date + "' ";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * Walks day by day from daysBack days ago through today and keeps only days with a positive
     * total. Example: daysBack 2 visits two days ago, yesterday and today, because the cursor date
     * keeps the start time of day and the fresh Calendar.getInstance() in each check is slightly
     * later. A negative daysBack starts in the future and returns an empty list.
     */
    public static List<ReadingsListAndDaySummary> getReadingsDaysBack(Context context, int daysBack) {
        List<ReadingsListAndDaySummary> readingsSummary = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Date nowDate = new Date();
        calendar.setTime(nowDate);
        calendar.add(Calendar.DAY_OF_YEAR, 0 - daysBack);
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        InstalledAppsHelper installedApps = InstalledAppsHelper.getInstance(context);
        // A new Calendar is built on every check. The loop ends once the cursor passes the current
        // moment, which happens on the step after today.
        while (!calendar.after(Calendar.getInstance())) {
            // Dates are formatted with dateFormat, the same format replaceAppTimeTime receives, so
            // the string match in getReadingsForDate finds the rows.
            String dateToday = DateFormats.dateFormat.format(calendar.getTime());
            ReadingsListAndDaySummary daySummary = getReadingsForDate(context, db, dateToday, installedApps);
            if (daySummary.getTotalAppsTodaySeconds() > 0) readingsSummary.add(daySummary);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return readingsSummary;
    }

    /**
     * Good-flagged packages mapped to helper objects, in the order the query returns them.
     */
    public static List<InstalledApp> getGoodApps(SQLiteDatabase db, Context context) {
        InstalledAppsHelper installedApps = InstalledAppsHelper.getInstance(context);
        List<InstalledApp> apps = new ArrayList<>();
        String selectQuery = "SELECT " + COLUMN_PACKAGE_APP_SETTING + " FROM " + TABLE_NAME_APP_SETTING + " WHERE " + COLUMN_IS_GOOD_APP_SETTING + " = '1'";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String pkg = c.getString(c.getColumnIndex(COLUMN_PACKAGE_APP_SETTING));
                apps.add(installedApps.getAppData(pkg));
                c.moveToNext();
            }
        }
        c.close();
        return apps;
    }

    /**
     * Same query as the other overload, returning package names only.
     */
    public static List<String> getGoodApps(SQLiteDatabase db) {
        List<String> appsGood = new ArrayList<>();
        String selectQuery = "SELECT " + COLUMN_PACKAGE_APP_SETTING + " FROM " + TABLE_NAME_APP_SETTING + " WHERE " + COLUMN_IS_GOOD_APP_SETTING + " = '1'";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String pkg = c.getString(c.getColumnIndex(COLUMN_PACKAGE_APP_SETTING));
                appsGood.add(pkg);
                c.moveToNext();
            }
        }
        c.close();
        return appsGood;
    }

    /**
     * Marks the package named by AppConstants.packageName as good. Other settings columns are kept
     * on update and left NULL on insert.
     */
    public static void presetStayOffGoodApp(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE_APP_SETTING, AppConstants.packageName);
        values.put(InstalledAppData.COLUMN_IS_GOOD_APP_SETTING, true);
        int rowsUpdates = db.update(TABLE_NAME_APP_SETTING, values, COLUMN_PACKAGE_APP_SETTING + " = ?", new String[]{AppConstants.packageName});
        if (rowsUpdates == 0) {
            db.insertWithOnConflict(TABLE_NAME_APP_SETTING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Up to number distinct packages, requested by id descending. LIMIT applies after DISTINCT, so
     * repeated rows for one package do not use up slots.
     */
    public static List<InstalledApp> getLastRecordedApps(SQLiteDatabase db, int number, InstalledAppsHelper installedApps) {
        List<InstalledApp> apps = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT " + COLUMN_PACKAGE + " FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC  LIMIT " + number;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String pkg = c.getString(c.getColumnIndex(COLUMN_PACKAGE));
                apps.add(installedApps.getAppData(pkg));
                c.moveToNext();
            }
        }
        c.close();
        return apps;
    }

    /**
     * start and end are compared as text with strftime('%Y-%m-%d', formatted date), so they must
     * use that same year-month-day form. BETWEEN includes both ends. Rows whose formatted date is
     * NULL or invalid yield NULL there and are skipped. Example: A with 600 and 900 and B with
     * 1200 give a totalTime of 2700, with A at 1500 and B at 1200, and the sorted list is [A, B].
     */
    public static WeekMonthTotal getAppsInTimeRange(Context context, String start, String end, InstalledAppsHelper installedApps) {
        long totalTime = 0;
        Map<String, InstalledAppData> appsSummary = new LinkedHashMap<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE strftime('%Y-%m-%d', " + InstalledAppData.COLUMN_DATE_FORMATTED + ")" + " BETWEEN '" + start + "' AND '" + end + "'";


        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String packageName = cursor.getString(cursor.getColumnIndex(InstalledAppData.COLUMN_PACKAGE));
                Long timeSeconds = cursor.getLong(cursor.getColumnIndex(InstalledAppData.COLUMN_SECONDS));
                totalTime += timeSeconds;

                // Later rows for a package add onto the object created for its first row.
                if (appsSummary.containsKey(packageName) && appsSummary.get(packageName) != null) {
                    appsSummary.get(packageName).setSecondsToday(appsSummary.get(packageName).getSecondsToday() + timeSeconds);
                } else {
                    // The first row for a package costs one extra settings query, which fills the
                    // ignored and good flags.
                    InstalledAppData installedAppData = getAppDataSettings(db, packageName, installedApps);
                    installedAppData.setSecondsToday(timeSeconds);
                    appsSummary.put(packageName, installedAppData);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        WeekMonthTotal weekMonthSummary = new WeekMonthTotal(totalTime, sortByComparator(appsSummary));
        return weekMonthSummary;
    }

    /**
     * Copies the map's values and sorts them by secondsToday, largest first. Collections.sort is
     * stable, so equal totals keep the map's first-seen order.
     */
    private static List<InstalledAppData> sortByComparator(Map<String, InstalledAppData> unsortedMap) {

        Collection<InstalledAppData> values = unsortedMap.values();

        ArrayList<InstalledAppData> vals = new ArrayList<>(values);
        Collections.sort(vals, new Comparator<InstalledAppData>() {
            public int compare(InstalledAppData a, InstalledAppData b) {
                if (a.getSecondsToday() > b.getSecondsToday())
                    return -1;
                if (a.getSecondsToday() == b.getSecondsToday())
                    return 0;
                else return 1;
            }
        });
        return vals;
    }

    /**
     * Takes the rows for the package whose save timestamp is positive and whose formatted date
     * falls in the inclusive ISO range, then averages seconds per row with integer division.
     * Example: 100, 200 and 250 give 550 / 3 = 183. When the total is 0, the average is never set
     * and AppAverage keeps its default.
     */
    public static AppAverage getAverageForTimeRange(Context context, String packageName, String dateStart, String dateEnd) {
        long averageSeconds = 0;
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_PACKAGE + " = '" + packageName
                + "' AND " + COLUMN_TIME_SAVED_SECONDS + " > '0' AND strftime('%Y-%m-%d', " + COLUMN_DATE_FORMATTED + ")" + " BETWEEN '" + dateStart + "' AND '" + dateEnd + "';";
        Logger.info(TAG_AVG + "start: " + dateStart);
        Logger.info(TAG_AVG + "end: " + dateEnd);
        AppAverage appAverage = new AppAverage();
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        int nbrDays = 0;
        long total = 0;

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String date = c.getString(c.getColumnIndex(COLUMN_DATE));
                    Logger.info(TAG_AVG + "date read: " + date);
                    // Each row is counted as one day, which relies on one row per package and
                    // date.
                    nbrDays++;
                    total = total + c.getLong(c.getColumnIndex(InstalledAppData.COLUMN_SECONDS));
                    Logger.info(TAG_AVG + "entries: " + nbrDays);
                } while (c.moveToNext());
            }
            c.close();
        }
        if (total > 0 && nbrDays > 0) {
            averageSeconds = total / nbrDays;
            appAverage.setAverageSeconds(averageSeconds);
        }
        return appAverage;
    }

    /**
     * Get the last AVERAGE_DAYS readings for a package
     *
     * @param db          the database instance
     * @param packageName the package to get readings for
     * @return the average over those readings
     */
    public static long getLastReadingsAverage(SQLiteDatabase db, String packageName) {
        // With fewer than two rows the sum stays 0 and 0 is returned, which also keeps the nbrDays
        // divisor from reaching zero. AVERAGE_DAYS caps the rows taken by newest id, not
        // calendar days.
        long averageSeconds = 0;
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_PACKAGE + " = '" + packageName + "'  "
                + "ORDER BY " + COLUMN_ID + " DESC LIMIT " + AVERAGE_DAYS +"; ";
        Cursor c = db.rawQuery(selectQuery, null);
        // nbrDays is the row count after LIMIT, so it is never above AVERAGE_DAYS.
        int nbrDays = c.getCount();
        long total = 0;

        if (c.getCount() > 1) {
            if (c.moveToFirst()) {
                do {
                    String date = c.getString(c.getColumnIndex(COLUMN_DATE));
                    total = total + c.getLong(c.getColumnIndex(InstalledAppData.COLUMN_SECONDS));
                } while (c.moveToNext());
            }
        }
        c.close();
        // Example: four rows of 120, 0, 300 and 180 give a total of 600 and a divisor of 4, so
        // 150. A zero row still counts in the divisor.
        if (total > 0) {
            // handle the case where we have less than AVERAGE_DAYS in the db
            averageSeconds = total / (nbrDays >= AVERAGE_DAYS ? AVERAGE_DAYS : nbrDays);
        }
        return averageSeconds;
    }

    /**
     * Mean seconds per row over every row the package has ever recorded, rounded down. Zero-second
     * rows count in the divisor. Example: 0, 300 and 600 give 300.
     */
    public static AppAverage getAppAverage(Context context, String packageName) {
        long averageSeconds = 0;
        String selectQuery = "SELECT * FROM " + InstalledAppData.TABLE_NAME + " WHERE " + InstalledAppData.COLUMN_PACKAGE + " = '" + packageName + "';";
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        int nbrDays = 0;
        long total = 0;
        AppAverage appAverage = new AppAverage();

        if (!(c == null)) {
            if (c.moveToFirst()) {
                do {
                    nbrDays++;
                    total = total + c.getLong(c.getColumnIndex(InstalledAppData.COLUMN_SECONDS));
                } while (c.moveToNext());
            }
            c.close();
        }
        if (total > 0 && nbrDays > 0) {
            averageSeconds = total / nbrDays;
            appAverage.setAverageSeconds(averageSeconds);
        }
        return appAverage;
    }

    /**
     * Despite the week wording, it averages the newest AVERAGE_DAYS rows by id, not calendar days.
     * Unlike getLastReadingsAverage, a single row yields its own value. Example: one row of 900
     * gives 900 here, but 0 there.
     */
    public static AppAverage getCurrentWeekAppAverage(Context context, String packageName) {
        long averageSeconds = 0;
        String selectQuery = "SELECT * FROM " + InstalledAppData.TABLE_NAME + " WHERE " + InstalledAppData.COLUMN_PACKAGE + " = '" + packageName
                +"'  ORDER BY " + InstalledAppData.COLUMN_ID + " DESC LIMIT "+AVERAGE_DAYS+"; ";
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        int nbrDays = 0;
        long total = 0;
        AppAverage appAverage = new AppAverage();

        if (!(c == null)) {
            if (c.moveToFirst()) {
                do {
                    nbrDays++;
                    total = total + c.getLong(c.getColumnIndex(InstalledAppData.COLUMN_SECONDS));
                } while (c.moveToNext());
            }
            c.close();
        }
        if (total > 0 && nbrDays > 0) {
            averageSeconds = total / nbrDays;
            appAverage.setAverageSeconds(averageSeconds);
        }
        return appAverage;
    }

    /**
     * Sums every package's seconds for the date string with no ignored filter, and returns 0 when
     * nothing was recorded.
     */
    public static long getTotalTimesForDate(SQLiteDatabase db, String day) {
        String selectQuery = "SELECT " + COLUMN_SECONDS + " FROM " + TABLE_NAME + " WHERE " + InstalledAppData.COLUMN_DATE + " = '" + day + "' ";
        Cursor c = db.rawQuery(selectQuery, null);

        long allAppsThatDaySum = 0;
        if (c.moveToFirst()) {
            do {
                allAppsThatDaySum = allAppsThatDaySum + c.getLong(c.getColumnIndex(COLUMN_SECONDS));
                Logger.info("getTotalTimesForDate, date: " + day);
            } while (c.moveToNext());
        }
        c.close();
        Logger.info("getTotalTimesForDate, allAppsThatDaySum: " + allAppsThatDaySum);
        return allAppsThatDaySum;
    }

    /**
     * Returns the helper's object even when no daily or settings row exists, with the fields of
     * each table applied only when that table has a row.
     */
    public static InstalledAppData getAppsTimeToday(SQLiteDatabase db, String appPackage, String dateToday, InstalledAppsHelper installedApps) {
        InstalledAppData data = installedApps.getAppData(appPackage);

        //select data from the tables separately so the app icons and settings are always returned
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                InstalledAppData.COLUMN_PACKAGE + " = '" + appPackage + "'  AND " + InstalledAppData.COLUMN_DATE + " = '" + dateToday + "' ";
        String selectQueryAppWithSettings = "SELECT * FROM " + TABLE_NAME_APP_SETTING + " WHERE " +
                InstalledAppData.COLUMN_PACKAGE_APP_SETTING + " = '" + appPackage + "' ";

        Cursor c = db.rawQuery(selectQuery, null);
        Cursor cursor = db.rawQuery(selectQueryAppWithSettings, null);

        // Without a daily row, the date fields and counters stay as the helper's object had them.
        if (c.moveToFirst()) {
            data.setDateFormatted(c.getString(c.getColumnIndex(COLUMN_DATE_FORMATTED)));
            data.setDate(c.getString(c.getColumnIndex(COLUMN_DATE)));
            data.setSecondsToday(c.getLong(c.getColumnIndex(COLUMN_SECONDS)));
            data.setTimesOpened(c.getInt(c.getColumnIndex(InstalledAppData.COLUMN_TIMES_OPENED)));
        }

        if (cursor.moveToFirst()) {
            data.setIgnored(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_IGNORED_APP_SETTING)) > 0);
            data.setAppGood(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_GOOD_APP_SETTING)) > 0);
            // highestTime is read from the settings table here; other readers leave it unset.
            data.setHighestTime(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHEST_TIME)));
            // A positive limit turns the limit on. Zero or less turns it off and stores 0.
            long secondsLimit = TimeSaving.getTimeLimitForApp(db, appPackage);
            if (secondsLimit > 0) {
                data.setLimitEnabled(true);
                data.setSecondsLimit(secondsLimit);
            } else {
                data.setLimitEnabled(false);
                data.setSecondsLimit(0);
            }
        }

        c.close();
        cursor.close();
        Logger.info("RETURNED " + data.getSecondsToday() + " seconds for " + data.getAppLabel());
        return data;
    }

    /**
     * Adds every daily row's seconds onto the secondsToday already on the helper's object, so the
     * sum starts from that value rather than from zero. Example: starting at 0 with rows of 100
     * and 200 gives 300.
     */
    public static InstalledAppData getTotalTimeForApp(SQLiteDatabase db, String appPackage, InstalledAppsHelper installedApps) {
        InstalledAppData data = installedApps.getAppData(appPackage);
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                InstalledAppData.COLUMN_PACKAGE + " = '" + appPackage + "' ";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                data.setSecondsToday(data.getSecondsToday() + c.getLong(c.getColumnIndex(COLUMN_SECONDS)));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }
    /**
     * Averages the package's rows from four days before the stored initial date through that date
     * inclusive, which is five calendar dates. It first parses with localDateParser and, if that
     * throws, falls back to dateFormat with Calendar. If both fail, it logs analytics events and
     * returns null, so callers must handle null. The initial date is put on the result even when
     * no average is set.
     */
    public static AppAverage getAppAverageFromDayOne(Context context, String packageName){
        String initialDate =  AppTimerDbHelper.getInstance(context).getInitialDate();
        String startDate = null;
        String endDate = null;
        try {
            LocalDate localDateInitial = LocalDate.parse(initialDate, DateFormats.localDateParser);
            LocalDate fourDaysMinus = localDateInitial.minusDays(4);
            startDate = DateFormats.localDateFormatter.format(fourDaysMinus);
            endDate = DateFormats.localDateFormatter.format(localDateInitial);
        } catch (Exception e){
            AnalyticsEvents.logStringEvent(AnalyticsEvents.localDateParseException, "exception_date", e.toString(), context);
            Date date = null;
            try {
                date = DateFormats.dateFormat.parse(initialDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.DATE, -4);
                Date startDateInitial = cal.getTime();
                startDate = DateFormats.isoDateFormat.format(startDateInitial);
                endDate = DateFormats.isoDateFormat.format(date);
            } catch (ParseException parseException) {
                AnalyticsEvents.logStringEvent(AnalyticsEvents.dateParseException, "exception_date", parseException.toString(), context);
            }

        }
        long averageSeconds = 0;
        // Reached with nulls only when both parses failed.
        if (startDate == null || endDate == null){
            return null;
        }
        // Same filter as getAverageForTimeRange, with the window computed above.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_PACKAGE + " = '" + packageName + "' AND "
                + COLUMN_TIME_SAVED_SECONDS + " > '0' AND strftime('%Y-%m-%d', " + COLUMN_DATE_FORMATTED + ")" + " BETWEEN '"
                + startDate + "' AND '" + endDate + "';";
        Logger.info(TAG_AVG + "start: " + startDate);
        Logger.info(TAG_AVG + "end: " + endDate);
        AppAverage appAverage = new AppAverage();
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        int nbrDays = 0;
        long total = 0;



        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String date = c.getString(c.getColumnIndex(COLUMN_DATE));
                    Logger.info(TAG_AVG + "date read: " + date);
                    nbrDays++;
                    total = total + c.getLong(c.getColumnIndex(InstalledAppData.COLUMN_SECONDS));
                    Logger.info(TAG_AVG + "entries: " + nbrDays);
                } while (c.moveToNext());
            }
            c.close();
        }
        if (total > 0 && nbrDays > 0) {
            averageSeconds = total / nbrDays;
            appAverage.setAverageSeconds(averageSeconds);
        }
        appAverage.setDate(initialDate);
        return appAverage;
    }

    /**
     * Looks only at the daily table. Settings rows do not count.
     */
    public static boolean isDbEmpty(Context context) {
        boolean isEmpty = false;
        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (!(c == null)) {
            count = c.getCount();
            c.close();
        }
        if (count == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }



    /**
     * Adds the good column to the settings table only if SELECT * does not already show it;
     * getColumnIndex returns -1 when a column is absent. Running it again changes nothing.
     * Existing rows get NULL, which reads as false.
     */
    public static void upgradeToVersion53(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_APP_SETTING, null);
        int indexColumn = cursor.getColumnIndex(COLUMN_IS_GOOD_APP_SETTING);
        if (indexColumn < 0) {
            db.execSQL("ALTER TABLE " + InstalledAppData.TABLE_NAME_APP_SETTING +
                    " ADD COLUMN " + InstalledAppData.COLUMN_IS_GOOD_APP_SETTING + " INTEGER");
        }
        cursor.close();
    }

    /**
     * Window from two days ago through today in ISO form, which is three dates inclusive. packages
     * must not be empty: the builder would stay empty and substring(1) would throw
     * StringIndexOutOfBoundsException.
     */
    public static List<String> getTopUsedAppsFromList(SQLiteDatabase db, List<String> packages) {
        Calendar calendar = Calendar.getInstance();
        String endDate = DateFormats.isoDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, -2);
        String startDate = DateFormats.isoDateFormat.format(calendar.getTime());
        StringBuilder stringBuilder = new StringBuilder();
        for (String pkg : packages) {
            stringBuilder.append(",");
            stringBuilder.append("'");
            stringBuilder.append(pkg);
            stringBuilder.append("'");
        }
        // Each name is wrapped in single quotes and prefixed with a comma. substring(1) drops the
        // leading comma.
        String packagesForQuery = stringBuilder.toString().substring(1);
        String selectQuery = "SELECT " + COLUMN_PACKAGE + ", " + COLUMN_SECONDS + " FROM " + TABLE_NAME + " WHERE " + COLUMN_PACKAGE + " IN (?) " +
                " AND strftime('%Y-%m-%d', " + COLUMN_DATE_FORMATTED + ")" + " BETWEEN '" + startDate + "' AND '" + endDate + "' " +
                        "ORDER BY "+COLUMN_SECONDS + " DESC ";

        // The ? is a text marker replaced with the quoted list, not a bound argument, which is why
        // rawQuery gets no selection arguments.
        selectQuery = selectQuery.replace("?",packagesForQuery);
        Logger.info("TimeSavingEnrolling getTopUsedAppsFromList(), sql: "+selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);
        List<String> top3appPackages = new ArrayList<>();
        // Rows arrive largest first, and a package is added only on its first appearance, so
        // packages are ranked by their single largest daily row in the window. Example: A with 500
        // and 100 and B with 300 give [A, B]. Packages with no row in the window are absent.
        if (c.moveToFirst()) {
            do {
                String packageName = c.getString(c.getColumnIndex(COLUMN_PACKAGE));
                if (!top3appPackages.contains(packageName)) {
                    top3appPackages.add(packageName);
                }
            } while (c.moveToNext());
        }
        c.close();
        return top3appPackages;
    }

    /**
     * For each entry, the highest value is updated before the row is written, so the stored
     * highest already includes this day's seconds. Example: with 3000 cached and 4200 today, 4200
     * goes to the settings table. Each call opens the database through the helper, and no
     * transaction groups the writes.
     */
    public static void writeUsageEventsToDb(List<AppUsageInfo> appsUsage, Context context, String day){
        for (AppUsageInfo appUsageInfo : appsUsage) {
            String pkg = appUsageInfo.packageName;
            long timeInForegroundSeconds = appUsageInfo.timeInForegroundSeconds;
            long highestTime = InstalledAppData.newHighestTime(pkg, timeInForegroundSeconds, context);
            InstalledAppData.replaceAppTimeTime(pkg, timeInForegroundSeconds, context,
                    day, appUsageInfo.launchCount, highestTime);

        }
    }

    /**
     * The daily table has no highest column and no unique key on package and date.
     */
    public static void createTable(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
        appTimerDbHelper.createTable(db, TABLE_NAME, COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COLUMN_SECONDS + " INTEGER", COLUMN_PACKAGE + " TEXT",
                COLUMN_DATE + " TEXT", COLUMN_DATE_FORMATTED + " TEXT", COLUMN_TIME_SAVED_SECONDS + " INTEGER",
                COLUMN_TIMES_OPENED + " INTEGER ");
    }

    /**
     * Fresh settings tables already include the good and highest columns.
     */
    public static void createTableAppSettings(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
        appTimerDbHelper.createTable(db, TABLE_NAME_APP_SETTING, COLUMN_ID_APP_SETTING + " PRIMARY KEY",
                COLUMN_PACKAGE_APP_SETTING + " TEXT", COLUMN_IS_IGNORED_APP_SETTING + " INTEGER",
                COLUMN_IS_GOOD_APP_SETTING + " INTEGER", COLUMN_HIGHEST_TIME + " INTEGER");
    }

    /**
     * Must run only while the formatted column is absent, since SQLite rejects adding an existing
     * column. The fill builds the formatted value from characters 7 to 10, then 4 to 5, then 1 to
     * 2 of the raw date, joined with hyphens.
     */
    public static void upgradeToVersion35(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME +
                " ADD COLUMN " + COLUMN_DATE_FORMATTED + " TEXT;");
        String sqlUpdate = "UPDATE " + TABLE_NAME + " SET " + COLUMN_DATE_FORMATTED + "= substr(" + COLUMN_DATE + ", 7, 4) || '-' || substr("
                + COLUMN_DATE + ", 4,2) || '-' || substr(" + COLUMN_DATE + ", 1,2)";
        db.execSQL(sqlUpdate);
    }

    /**
     * Picks one random package from the daily table, or keeps AppConstants.packageName when the
     * table is empty. The result comes from createAppData, so no usage fields from this class are
     * filled.
     */
    public static InstalledAppData getRandomAppForNotificationTest(Context context) {
        String packageName = AppConstants.packageName;
        String selectQuery = "SELECT " + COLUMN_PACKAGE + " FROM " + TABLE_NAME + " ORDER BY RANDOM() LIMIT 1";
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst() && c.getCount() > 0) {
            packageName = c.getString(c.getColumnIndex(COLUMN_PACKAGE));
        }
        c.close();
        return InstalledAppsHelper.createAppData(packageName, context);
    }

    /**
     * Instance getter; the static isAppGood(db, package) overload reads the database instead.
     */
    public boolean isAppGood() {
        return isAppGood;
    }

    public String getDate() {
        return date;
    }

    public String getDateFormatted() {
        return dateFormatted;
    }

    public long getHighestTime() {
        return highestTime;
    }

    public long getSecondsLimit() {
        return secondsLimit;
    }

    /**
     * Holds a single day's seconds or a multi-row sum, depending on which reader filled the
     * object.
     */
    public long getSecondsToday() {
        return secondsToday;
    }

    public int getTimesOpened() {
        return timesOpened;
    }

    public boolean isIgnored() {
        return isIgnored;
    }

    public boolean isLimitEnabled() {
        return isLimitEnabled;
    }

    public void setAppGood(boolean isAppGood) {
        this.isAppGood = isAppGood;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateFormatted(String dateFormatted) {
        this.dateFormatted = dateFormatted;
    }

    public void setHighestTime(long highestTime) {
        this.highestTime = highestTime;
    }

    public void setIgnored(boolean isIgnored) {
        this.isIgnored = isIgnored;
    }

    public void setLimitEnabled(boolean isLimitEnabled) {
        this.isLimitEnabled = isLimitEnabled;
    }

    public void setSecondsLimit(long secondsLimit) {
        this.secondsLimit = secondsLimit;
    }

    public void setSecondsToday(long secondsToday) {
        this.secondsToday = secondsToday;
    }

    public void setTimesOpened(int timesOpened) {
        this.timesOpened = timesOpened;
    }

}
