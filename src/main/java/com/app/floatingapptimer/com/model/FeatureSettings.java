/*
 * Maps one application-wide settings row in the SQLite table tblFeatureSettings to a plain object
 * of boolean flags, and back again. The static methods own the table. createTable and
 * upgradeToVersion46 build or extend the schema through the shared AppTimerDbHelper. The
 * writeDefaults family seeds or resets columns of row 1, and saveFeatureSettings writes a whole
 * object. Reads go through getFeatureSettings, which fills every flag from the last row returned,
 * or through isDailyReport and isWeeklyReport, which fetch one column each. Every method that
 * writes row values tries an update by id first and inserts only when no row matched.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

import app.util.Logger;

/**
 * An instance is a detached copy of one row, and changing its fields does nothing to the database
 * until it is passed to saveFeatureSettings. All table access is in the static methods, so the
 * schema, the defaults and the object mapping must be changed together.
 */
public class FeatureSettings {


    /**
     * The single table that every static method here reads, writes or alters.
     */
    private static final String TABLE_NAME = "tblFeatureSettings";
    /**
     * Primary key column, declared as INTEGER PRIMARY KEY AUTOINCREMENT in createTable. All the
     * default writers target the row whose id is 1.
     */
    private static final String COL_ID = "id";


    /**
     * Each column name below is used in createTable, getFeatureSettings, saveFeatureSettings and
     * the default writers, and some also in upgradeToVersion46. A rename has to match the existing
     * table, or the column lookups in the reads will not find it.
     */
    private static String colnotificationTotalTime = "notificationTotalTime";
    private static String colnotificationCurrentAppTime = "notificationCurrentAppTime";
    private static String colsessionNotification10Min = "sessionNotification10Min";
    private static String colsessionNotification20Min = "sessionNotification20Min";
    private static String colsessionNotification30Min = "sessionNotification30Min";
    private static String colsessionNotification40Min = "sessionNotification40Min";
    private static String colsessionNotification50Min = "sessionNotification50Min";
    private static String colsessionNotification1hour = "sessionNotification1hour";
    private static String colsessionNotificationOver1hour = "sessionNotificationOver1hour";
    private static String colappUsageNotification10Min = "appUsageNotification10Min";
    private static String colappUsageNotification20Min = "appUsageNotification20Min";
    private static String colappUsageNotification30Min = "appUsageNotification30Min";
    private static String colappUsageNotification40Min = "appUsageNotification40Min";
    private static String colappUsageNotification50Min = "appUsageNotification50Min";
    private static String colappUsageNotification1Hour = "appUsageNotification1Hour";
    private static String colappUsageNotificationOver1Hour = "appUsageNotificationOver1Hour";
    private static String colactiveTrackingBubble = "activeTrackingBubble";
    private static String colappsBlocking = "appsBlocking";
    private static String colfocusMode = "focusMode";
    private static String colappChallenges = "appChallenges";
    private static String colautoAppChallenges = "autoAppChallenges";
    private static String coldayReport = "dayReport";
    private static String colweekReport = "weekReport";

    /**
     * Row key copied from and written back to COL_ID. A newly built instance holds 0 until setId
     * is called, and saveFeatureSettings uses this value to pick the row it updates.
     */
    int id;

    /**
     * Each flag mirrors the integer column of the same name, one for one. The database holds 1 or
     * 0 for it, and a read turns any value above zero into true.
     */
    boolean notificationTotalTime;
    boolean notificationCurrentAppTime;
    boolean sessionNotification10Min;
    boolean sessionNotification20Min;
    boolean sessionNotification30Min;
    boolean sessionNotification40Min;
    boolean sessionNotification50Min;
    boolean sessionNotification1hour;
    boolean sessionNotificationOver1hour;
    boolean appUsageNotification10Min;
    boolean appUsageNotification20Min;
    boolean appUsageNotification30Min;
    boolean appUsageNotification40Min;
    boolean appUsageNotification50Min;
    boolean appUsageNotification1Hour;
    boolean appUsageNotificationOver1Hour;
    boolean activeTrackingBubble;
    boolean appsBlocking;
    boolean focusMode;
    boolean appChallenges;
    boolean autoAppChallenges;
    boolean dayReport;
    boolean weekReport;

    /**
     * Loads the whole settings row into a new object. Returns null when the table has no rows, so
     * callers must check for null before using the result.
     */
    public static FeatureSettings getFeatureSettings(Context ctx) {

        // Selects every column, so the name lookups below resolve against the table's real column
        // set.
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase database = AppTimerDbHelper.getInstance(ctx).getReadableDatabase();

        Cursor c = database.rawQuery(selectQuery, null);

        // moveToFirst returns false only for an empty result, which leads to the null return at
        // the end.
        if (c.moveToFirst()) {
            // Jumps to the last row returned, so if the table ever holds several rows, the values
            // come from that final one and not the first.
            c.moveToLast();

            FeatureSettings featureSettings = new FeatureSettings();

            featureSettings.setId(c.getInt(c.getColumnIndex(COL_ID)));
            // Each integer becomes a boolean through "> 0". For example, a stored 1 gives true,
            // and a stored 0 gives false.
            featureSettings.setNotificationTotalTime(c.getInt(c.getColumnIndex(colnotificationTotalTime)) > 0);
            featureSettings.setNotificationCurrentAppTime(c.getInt(c.getColumnIndex(colnotificationCurrentAppTime)) > 0);

            featureSettings.setSessionNotification10Min(c.getInt(c.getColumnIndex(colsessionNotification10Min)) > 0);
            featureSettings.setSessionNotification20Min(c.getInt(c.getColumnIndex(colsessionNotification20Min)) > 0);
            featureSettings.setSessionNotification30Min(c.getInt(c.getColumnIndex(colsessionNotification30Min)) > 0);
            featureSettings.setSessionNotification40Min(c.getInt(c.getColumnIndex(colsessionNotification40Min)) > 0);
            featureSettings.setSessionNotification50Min(c.getInt(c.getColumnIndex(colsessionNotification50Min)) > 0);
            featureSettings.setSessionNotification1hour(c.getInt(c.getColumnIndex(colsessionNotification1hour)) > 0);
            featureSettings.setSessionNotificationOver1hour(c.getInt(c.getColumnIndex(colsessionNotificationOver1hour)) > 0);

            featureSettings.setAppUsageNotification10Min(c.getInt(c.getColumnIndex(colappUsageNotification10Min)) > 0);
            featureSettings.setAppUsageNotification20Min(c.getInt(c.getColumnIndex(colappUsageNotification20Min)) > 0);
            featureSettings.setAppUsageNotification30Min(c.getInt(c.getColumnIndex(colappUsageNotification30Min)) > 0);
            featureSettings.setAppUsageNotification40Min(c.getInt(c.getColumnIndex(colappUsageNotification40Min)) > 0);
            featureSettings.setAppUsageNotification50Min(c.getInt(c.getColumnIndex(colappUsageNotification50Min)) > 0);
            featureSettings.setAppUsageNotification1Hour(c.getInt(c.getColumnIndex(colappUsageNotification1Hour)) > 0);
            featureSettings.setAppUsageNotificationOver1Hour(c.getInt(c.getColumnIndex(colappUsageNotificationOver1Hour)) > 0);

            featureSettings.setActiveTrackingBubble(c.getInt(c.getColumnIndex(colactiveTrackingBubble)) > 0);
            featureSettings.setAppsBlocking(c.getInt(c.getColumnIndex(colappsBlocking)) > 0);
            featureSettings.setFocusMode(c.getInt(c.getColumnIndex(colfocusMode)) > 0);
            featureSettings.setAppChallenges(c.getInt(c.getColumnIndex(colappChallenges)) > 0);
            featureSettings.setAutoAppChallenges(c.getInt(c.getColumnIndex(colautoAppChallenges)) > 0);
            featureSettings.setDayReport(c.getInt(c.getColumnIndex(coldayReport)) > 0);
            featureSettings.setWeekReport(c.getInt(c.getColumnIndex(colweekReport)) > 0);

            // The cursor is closed on both exits, here before returning the object and below
            // before returning null.
            c.close();

            return featureSettings;
        }
        c.close();
        return null;
    }


    /**
     * Reads only the dayReport column, the same way getFeatureSettings reads the last row. Returns
     * false when the table is empty, so a missing row reads as the report being off.
     */
    public static boolean isDailyReport(Context ctx) {
        String Query = "SELECT " + coldayReport + " FROM " + TABLE_NAME;
        SQLiteDatabase database = AppTimerDbHelper.getInstance(ctx).getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);
        if (cursor.moveToFirst()) {
            cursor.moveToLast();
            // The integer flag is turned into a boolean with the same "> 0" rule used in
            // getFeatureSettings.
            boolean isDailyReport = (cursor.getInt(cursor.getColumnIndex(coldayReport)) > 0);
            cursor.close();
            return isDailyReport;
        }
        cursor.close();
        return false;
    }

    /**
     * Same pattern as isDailyReport, applied to the weekReport column. Returns false when no row
     * exists.
     */
    public static boolean isWeeklyReport(Context ctx) {
        String Query = "SELECT " + colweekReport + " FROM " + TABLE_NAME;
        SQLiteDatabase database = AppTimerDbHelper.getInstance(ctx).getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, null);
        if (cursor.moveToFirst()) {
            cursor.moveToLast();
            boolean isDailyReport = (cursor.getInt(cursor.getColumnIndex(colweekReport)) > 0);
            cursor.close();
            return isDailyReport;
        }
        cursor.close();
        return false;
    }


    /**
     * Writes every field of the object into the row whose id equals getId(). The caller supplies
     * the database, so it controls which handle and any surrounding transaction are used. A null
     * argument writes nothing and reports nothing.
     */
    public static void saveFeatureSettings(FeatureSettings featureSettings, SQLiteDatabase database) {

        if (featureSettings != null) {
            ContentValues data = new ContentValues();
            // The id is included in the values, so if the fallback insert below runs, the new row
            // keeps the object's id rather than taking one from AUTOINCREMENT.
            data.put(COL_ID, featureSettings.getId());

            // The booleans go in as Boolean values, which SQLite stores as integers 1 or 0. This
            // lets the "> 0" reads return them unchanged.
            data.put(colnotificationTotalTime, featureSettings.isNotificationTotalTime());
            data.put(colnotificationCurrentAppTime, featureSettings.isNotificationCurrentAppTime());

            data.put(colsessionNotification10Min, featureSettings.isSessionNotification10Min());
            data.put(colsessionNotification20Min, featureSettings.isSessionNotification20Min());
            data.put(colsessionNotification30Min, featureSettings.isSessionNotification30Min());
            data.put(colsessionNotification40Min, featureSettings.isSessionNotification40Min());
            data.put(colsessionNotification50Min, featureSettings.isSessionNotification50Min());
            data.put(colsessionNotification1hour, featureSettings.isSessionNotification1hour());
            data.put(colsessionNotificationOver1hour, featureSettings.isSessionNotificationOver1hour());

            data.put(colappUsageNotification10Min, featureSettings.isAppUsageNotification10Min());
            data.put(colappUsageNotification20Min, featureSettings.isAppUsageNotification20Min());
            data.put(colappUsageNotification30Min, featureSettings.isAppUsageNotification30Min());
            data.put(colappUsageNotification40Min, featureSettings.isAppUsageNotification40Min());
            data.put(colappUsageNotification50Min, featureSettings.isAppUsageNotification50Min());
            data.put(colappUsageNotification1Hour, featureSettings.isAppUsageNotification1Hour());
            data.put(colappUsageNotificationOver1Hour, featureSettings.isAppUsageNotificationOver1Hour());

            data.put(colactiveTrackingBubble, featureSettings.isActiveTrackingBubble());
            data.put(colappsBlocking, featureSettings.isAppsBlocking());
            data.put(colfocusMode, featureSettings.isFocusMode());
            data.put(colappChallenges, featureSettings.isAppChallenges());
            data.put(colautoAppChallenges, featureSettings.isAutoAppChallenges());
            data.put(coldayReport, featureSettings.isDayReport());
            data.put(colweekReport, featureSettings.isWeekReport());

            // The update matches the row on the id, passed as a bound string argument. j is the
            // number of rows changed, so for an existing row with id 1 it is 1 and no insert
            // follows.
            int j = database.update(TABLE_NAME, data, COL_ID + " = ?", new
                    String[]{String.valueOf(featureSettings.getId())});

            // Zero changed rows means no row has this id yet, so the same values are inserted.
            // CONFLICT_REPLACE makes that insert replace any row that clashes on the primary key
            // instead of failing.
            if (j == 0) {
                database.insertWithOnConflict(TABLE_NAME, null, data, SQLiteDatabase
                        .CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Adds seven columns to an existing table when they are absent: session 10, 40 and 50 minutes,
     * and app usage 10, 20, 40 and 50 minutes. It never removes or renames a column, and existing
     * rows get NULL in each added column because no default is given.
     */
    public static void upgradeToVersion46(SQLiteDatabase database, AppTimerDbHelper dbHelper) {
        String addColNew10Min = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                colsessionNotification10Min + " INTEGER;";
        String addColNew40Min = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                colsessionNotification40Min + " INTEGER;";
        String addColNew50Min = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                colsessionNotification50Min + " INTEGER;";

        String add10Min = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                colappUsageNotification10Min + " INTEGER;";
        String add20Min = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                colappUsageNotification20Min + " INTEGER;";
        String add40Min = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                colappUsageNotification40Min + " INTEGER;";
        String add50Min = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                colappUsageNotification50Min + " INTEGER;";
        // The query is run only to learn which columns exist. getColumnIndex returns -1 for a name
        // the result set lacks.
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = database.rawQuery(selectQuery, null);
        int col10min = cursor.getColumnIndex(colsessionNotification10Min);
        int col40min = cursor.getColumnIndex(colsessionNotification40Min);
        int col50min = cursor.getColumnIndex(colsessionNotification50Min);
        int colu10min = cursor.getColumnIndex(colappUsageNotification10Min);
        int colu20min = cursor.getColumnIndex(colappUsageNotification20Min);
        int colu40min = cursor.getColumnIndex(colappUsageNotification40Min);
        int colu50min = cursor.getColumnIndex(colappUsageNotification50Min);
        // The cursor is closed before any ALTER TABLE runs, so the schema is not changed while a
        // query on the table is still open.
        cursor.close();
        // Each column is added only when its index was negative. Calling this again on a table
        // that already has all seven columns therefore runs no ALTER statement.
        if (col10min < 0) {
            database.execSQL(addColNew10Min);
        }
        if (col40min < 0) {
            database.execSQL(addColNew40Min);
        }
        if (col50min < 0) {
            database.execSQL(addColNew50Min);
        }
        if (colu10min < 0) {
            database.execSQL(add10Min);
        }
        if (colu20min < 0) {
            database.execSQL(add20Min);
        }
        if (colu40min < 0) {
            database.execSQL(add40Min);
        }
        if (colu50min < 0) {
            database.execSQL(add50Min);
        }
    }

    /**
     * Resets only the seven session-notification columns of row 1, turning 20 and 40 minutes on
     * and the rest off. The other columns of an existing row are left as they are.
     */
    public static void writeDefaultSession(SQLiteDatabase database) {
        ContentValues data = new ContentValues();
        // Forcing id 1 ties the write to the same row that every other default writer targets.
        data.put(COL_ID, 1);

        data.put(colsessionNotification10Min, 0);
        data.put(colsessionNotification20Min, 1);
        data.put(colsessionNotification30Min, 0);
        data.put(colsessionNotification40Min, 1);
        data.put(colsessionNotification50Min, 0);
        data.put(colsessionNotification1hour, 0);
        data.put(colsessionNotificationOver1hour, 0);
        // The log line runs before the write, so it appears even if the update or insert fails.
        Logger.info("feature_expire_test, writeDefaultSession");
        // Update first, and insert only when row 1 is missing. In that case the new row holds just
        // these columns, and every other column is NULL because createTable declares no defaults.
        int j = database.update(TABLE_NAME, data, COL_ID + " = ?", new
                String[]{String.valueOf(1)});
        if (j == 0) {
            database.insertWithOnConflict(TABLE_NAME, null, data, SQLiteDatabase
                    .CONFLICT_REPLACE);
        }
    }

    /**
     * Writes the full default set into row 1. Both total-time notifications are on, session alerts
     * at 20 and 40 minutes, app usage at 40 minutes, and both the day and week reports are on.
     * Bubble tracking, blocking, focus mode and both challenge flags are off.
     */
    public static void writeDefaults(SQLiteDatabase database) {
        ContentValues data = new ContentValues();
        data.put(COL_ID, 1);

        // Integer 1 and 0 are stored directly here, which matches what saveFeatureSettings stores
        // for true and false.
        data.put(colnotificationTotalTime, 1);
        data.put(colnotificationCurrentAppTime, 1);

        data.put(colsessionNotification10Min, 0);
        data.put(colsessionNotification20Min, 1);
        data.put(colsessionNotification30Min, 0);
        data.put(colsessionNotification40Min, 1);
        data.put(colsessionNotification50Min, 0);
        data.put(colsessionNotification1hour, 0);
        data.put(colsessionNotificationOver1hour, 0);

        data.put(colappUsageNotification10Min, 0);
        data.put(colappUsageNotification20Min, 0);
        data.put(colappUsageNotification30Min, 0);
        data.put(colappUsageNotification40Min, 1);
        data.put(colappUsageNotification50Min, 0);
        data.put(colappUsageNotification1Hour, 0);
        data.put(colappUsageNotificationOver1Hour, 0);

        data.put(colactiveTrackingBubble, 0);
        data.put(colappsBlocking, 0);
        data.put(colfocusMode, 0);
        data.put(colappChallenges, 0);
        data.put(colautoAppChallenges, 0);
        // These two columns are also what isDailyReport and isWeeklyReport read, so after this
        // call both return true until changed.
        data.put(coldayReport, 1);
        data.put(colweekReport, 1);
        // Same update-then-insert step as the other writers. Because every column is given, an
        // inserted row has no NULL values.
        int j = database.update(TABLE_NAME, data, COL_ID + " = ?", new
                String[]{String.valueOf(1)});
        if (j == 0) {
            database.insertWithOnConflict(TABLE_NAME, null, data, SQLiteDatabase
                    .CONFLICT_REPLACE);
        }
    }

    /**
     * Turns off only appsBlocking in row 1. If row 1 is missing, the inserted row has just the id
     * and this column set, and the rest are NULL.
     */
    public static void writeDefaultsBlocking(SQLiteDatabase database) {
        ContentValues data = new ContentValues();
        data.put(COL_ID, 1);
        data.put(colappsBlocking, 0);
        int j = database.update(TABLE_NAME, data, COL_ID + " = ?", new
                String[]{String.valueOf(1)});
        if (j == 0) {
            database.insertWithOnConflict(TABLE_NAME, null, data, SQLiteDatabase
                    .CONFLICT_REPLACE);
        }
    }

    /**
     * Turns off only autoAppChallenges in row 1, leaving appChallenges and every other column
     * untouched.
     */
    public static void writeDefaultsChallenge(SQLiteDatabase database) {
        ContentValues data = new ContentValues();
        data.put(COL_ID, 1);
        data.put(colautoAppChallenges, 0);
        int j = database.update(TABLE_NAME, data, COL_ID + " = ?", new
                String[]{String.valueOf(1)});
        if (j == 0) {
            database.insertWithOnConflict(TABLE_NAME, null, data, SQLiteDatabase
                    .CONFLICT_REPLACE);
        }
    }

    /**
     * Turns off only focusMode in row 1, using the same update-then-insert step.
     */
    public static void writeDefaultsFocus(SQLiteDatabase database) {
        ContentValues data = new ContentValues();
        data.put(COL_ID, 1);
        data.put(colfocusMode, 0);
        int j = database.update(TABLE_NAME, data, COL_ID + " = ?", new
                String[]{String.valueOf(1)});
        if (j == 0) {
            database.insertWithOnConflict(TABLE_NAME, null, data, SQLiteDatabase
                    .CONFLICT_REPLACE);
        }
    }

    /**
     * Turns off only activeTrackingBubble in row 1, using the same update-then-insert step.
     */
    public static void writeDefaultsLiveTracking(SQLiteDatabase database) {
        ContentValues data = new ContentValues();
        data.put(COL_ID, 1);
        data.put(colactiveTrackingBubble, 0);
        int j = database.update(TABLE_NAME, data, COL_ID + " = ?", new
                String[]{String.valueOf(1)});
        if (j == 0) {
            database.insertWithOnConflict(TABLE_NAME, null, data, SQLiteDatabase
                    .CONFLICT_REPLACE);
        }
    }

    /**
     * Resets six app-usage thresholds in row 1 so that only 40 minutes is on. The 50-minute column
     * is not in the values, so it keeps whatever row 1 already holds.
     */
    public static void writeDefaultsSignificant(SQLiteDatabase database) {
        ContentValues data = new ContentValues();
        data.put(COL_ID, 1);

        data.put(colappUsageNotification10Min, 0);
        data.put(colappUsageNotification20Min, 0);
        data.put(colappUsageNotification30Min, 0);
        data.put(colappUsageNotification40Min, 1);
        data.put(colappUsageNotification1Hour, 0);
        data.put(colappUsageNotificationOver1Hour, 0);
        // Logged before the write, like the message in writeDefaultSession.
        Logger.info("feature_expire_test, writeDefaultsSignificant");
        int j = database.update(TABLE_NAME, data, COL_ID + " = ?", new
                String[]{String.valueOf(1)});
        if (j == 0) {
            database.insertWithOnConflict(TABLE_NAME, null, data, SQLiteDatabase
                    .CONFLICT_REPLACE);
        }
    }

    /**
     * Passes the table name and one definition per column to the helper's createTable. The id
     * comes first, and every later string except the final weekReport one ends in a comma. A new
     * column should keep that pattern and also be added to upgradeToVersion46 for tables that
     * already exist.
     */
    public static void createTable(SQLiteDatabase database, AppTimerDbHelper dbHelper) {
        dbHelper.createTable(database, TABLE_NAME, COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " +
                "NOT NULL", colnotificationTotalTime + " INTEGER,", colnotificationCurrentAppTime
                + " INTEGER,", colsessionNotification10Min + " INTEGER,",
                colsessionNotification20Min + " INTEGER,", colsessionNotification30Min + " INTEGER,",
                colsessionNotification40Min + " INTEGER,", colsessionNotification50Min
                + " INTEGER,", colsessionNotification1hour + " INTEGER,",
                colsessionNotificationOver1hour + " INTEGER,", colappUsageNotification10Min + " INTEGER,",
                colappUsageNotification20Min + " INTEGER,", colappUsageNotification30Min + " INTEGER,"
                , colappUsageNotification40Min + " INTEGER,", colappUsageNotification50Min +
                        " INTEGER,", colappUsageNotification1Hour + " INTEGER,",
                colappUsageNotificationOver1Hour + " INTEGER,", colactiveTrackingBubble + " INTEGER,",
                colappsBlocking + " INTEGER,", colfocusMode + " INTEGER,",
                colappChallenges + " INTEGER,", colautoAppChallenges + " INTEGER,", coldayReport +
                        " INTEGER,", colweekReport + " INTEGER "
        );
    }

    /**
     * The value saveFeatureSettings matches in its WHERE clause and writes into COL_ID.
     */
    public int getId() {
        return id;
    }

    /**
     * The getters below only return fields. saveFeatureSettings calls each one to build its
     * values, so a new flag needs a getter here and a line there.
     */
    public boolean isActiveTrackingBubble() {
        return activeTrackingBubble;
    }

    public boolean isAppChallenges() {
        return appChallenges;
    }

    public boolean isAppUsageNotification10Min() {
        return appUsageNotification10Min;
    }

    public boolean isAppUsageNotification1Hour() {
        return appUsageNotification1Hour;
    }

    public boolean isAppUsageNotification20Min() {
        return appUsageNotification20Min;
    }

    public boolean isAppUsageNotification30Min() {
        return appUsageNotification30Min;
    }

    public boolean isAppUsageNotification40Min() {
        return appUsageNotification40Min;
    }

    public boolean isAppUsageNotification50Min() {
        return appUsageNotification50Min;
    }

    public boolean isAppUsageNotificationOver1Hour() {
        return appUsageNotificationOver1Hour;
    }

    public boolean isAppsBlocking() {
        return appsBlocking;
    }

    public boolean isAutoAppChallenges() {
        return autoAppChallenges;
    }

    public boolean isDayReport() {
        return dayReport;
    }

    public boolean isFocusMode() {
        return focusMode;
    }

    public boolean isNotificationCurrentAppTime() {
        return notificationCurrentAppTime;
    }

    public boolean isNotificationTotalTime() {
        return notificationTotalTime;
    }

    public boolean isSessionNotification10Min() {
        return sessionNotification10Min;
    }

    public boolean isSessionNotification1hour() {
        return sessionNotification1hour;
    }

    public boolean isSessionNotification20Min() {
        return sessionNotification20Min;
    }

    public boolean isSessionNotification30Min() {
        return sessionNotification30Min;
    }

    public boolean isSessionNotification40Min() {
        return sessionNotification40Min;
    }

    public boolean isSessionNotification50Min() {
        return sessionNotification50Min;
    }

    public boolean isSessionNotificationOver1hour() {
        return sessionNotificationOver1hour;
    }

    public boolean isWeekReport() {
        return weekReport;
    }

    /**
     * The setters below only assign fields. getFeatureSettings calls each one with a value already
     * converted by "> 0".
     */
    public void setActiveTrackingBubble(boolean activeTrackingBubble) {
        this.activeTrackingBubble = activeTrackingBubble;
    }

    public void setAppChallenges(boolean appChallenges) {
        this.appChallenges = appChallenges;
    }

    public void setAppUsageNotification10Min(boolean appUsageNotification10Min) {
        this.appUsageNotification10Min = appUsageNotification10Min;
    }

    public void setAppUsageNotification1Hour(boolean appUsageNotification1Hour) {
        this.appUsageNotification1Hour = appUsageNotification1Hour;
    }

    public void setAppUsageNotification20Min(boolean appUsageNotification20Min) {
        this.appUsageNotification20Min = appUsageNotification20Min;
    }

    public void setAppUsageNotification30Min(boolean appUsageNotification30Min) {
        this.appUsageNotification30Min = appUsageNotification30Min;
    }

    public void setAppUsageNotification40Min(boolean appUsageNotification40Min) {
        this.appUsageNotification40Min = appUsageNotification40Min;
    }

    public void setAppUsageNotification50Min(boolean appUsageNotification50Min) {
        this.appUsageNotification50Min = appUsageNotification50Min;
    }

    public void setAppUsageNotificationOver1Hour(boolean appUsageNotificationOver1Hour) {
        this.appUsageNotificationOver1Hour = appUsageNotificationOver1Hour;
    }

    public void setAppsBlocking(boolean appsBlocking) {
        this.appsBlocking = appsBlocking;
    }

    public void setAutoAppChallenges(boolean autoAppChallenges) {
        this.autoAppChallenges = autoAppChallenges;
    }

    public void setDayReport(boolean dayReport) {
        this.dayReport = dayReport;
    }

    public void setFocusMode(boolean focusMode) {
        this.focusMode = focusMode;
    }

    /**
     * Setting an id selects which row a later saveFeatureSettings call updates or creates. The
     * default writers all use 1.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setNotificationCurrentAppTime(boolean notificationCurrentAppTime) {
        this.notificationCurrentAppTime = notificationCurrentAppTime;
    }

    public void setNotificationTotalTime(boolean notificationTotalTime) {
        this.notificationTotalTime = notificationTotalTime;
    }

    public void setSessionNotification10Min(boolean sessionNotification10Min) {
        this.sessionNotification10Min = sessionNotification10Min;
    }

    public void setSessionNotification1hour(boolean sessionNotification1hour) {
        this.sessionNotification1hour = sessionNotification1hour;
    }

    public void setSessionNotification20Min(boolean sessionNotification20Min) {
        this.sessionNotification20Min = sessionNotification20Min;
    }

    public void setSessionNotification30Min(boolean sessionNotification30Min) {
        this.sessionNotification30Min = sessionNotification30Min;
    }

    public void setSessionNotification40Min(boolean sessionNotification40Min) {
        this.sessionNotification40Min = sessionNotification40Min;
    }

    public void setSessionNotification50Min(boolean sessionNotification50Min) {
        this.sessionNotification50Min = sessionNotification50Min;
    }

    public void setSessionNotificationOver1hour(boolean sessionNotificationOver1hour) {
        this.sessionNotificationOver1hour = sessionNotificationOver1hour;
    }

    public void setWeekReport(boolean weekReport) {
        this.weekReport = weekReport;
    }
}
