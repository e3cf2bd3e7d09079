/*
 * Logs notifications about significant apps in a SQLite table and reads them back. The streak is
 * worked out when a row is inserted, from the newest earlier row of the same package.
 * addNotificationLog reads that previous row before it inserts. getAllLogs rebuilds objects newest
 * first with their row ids, and removeRows deletes rows by those ids. The column name constants
 * are shared by createTable and every query, so a renamed column has to change only here.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.db.AppTimerDbHelper;

import app.util.DateFormats;

/**
 * One logged notification about a significant app (an app used a long time that day), stored as
 * one row of tblNotificationLogSignificantApps. The streak counts the days in a row before this
 * one on which the same app was logged. isSelected is held in memory only.
 */
public class NotificationLogSignificantApps {
    private static String TABLE_NAME = "tblNotificationLogSignificantApps";
    private static String COLUMN_ID = "id";
    private static String COLUMN_APP_PACKAGE = "appPackage";
    private static String COLUMN_DATE = "date";
    private static String COLUMN_DATE_TIME = "dateTime";
    private static String COLUMN_USE_DURATION_STR = "useDurationStr";
    private static String COLUMN_STREAK = "streak";
    String appPackage;
    String date;
    String dateTime;
    String useDurationStr;
    /**
     * Set only by the row-reading constructor. The Date constructor leaves it at 0, and
     * addNotificationLog ignores it because it works out the stored streak itself.
     */
    int streakForThisPackage;
    /**
     * Also set only when a row is read back. A log built from a Date keeps 0, and AUTOINCREMENT
     * ids start at 1, so removeRows deletes nothing for it.
     */
    int databaseID;
    /**
     * Not a column: it is never written or read back, so every object returned by getAllLogs
     * starts unselected.
     */
    boolean isSelected;

    /**
     * date and dateTime are derived from the same instant, as in NotificationLogContinousUse.
     */
    public NotificationLogSignificantApps(String appPackage, Date date, String useDurationStr) {
        this.appPackage = appPackage;
        // The day key used in the streak comparison. It must have the same format as the keys in
        // earlier rows, or no streak continues.
        this.date = DateFormats.dateFormat.format(date);
        this.dateTime = DateFormats.dateTimeFormat.format(date);
        this.useDurationStr = useDurationStr;
    }

    public NotificationLogSignificantApps(String appPackage, String date, String dateTime, String useDurationStr, int streakForThisPackage, int databaseID) {
        this.appPackage = appPackage;
        this.date = date;
        this.dateTime = dateTime;
        this.useDurationStr = useDurationStr;
        this.streakForThisPackage = streakForThisPackage;
        this.databaseID = databaseID;
    }

    /**
     * The streak is worked out from the app's latest earlier row: the same on the same day, one
     * more when that row is from the day before, else 0.
     */
    public static void addNotificationLog(SQLiteDatabase db, NotificationLogSignificantApps log) {
        // Counts back from the log's own day rather than from today, so a log dated day D is
        // compared against D-1.
        Calendar dayBefore = Calendar.getInstance();
        dayBefore.setTime(DateFormats.parseDayKeyOrNow(log.getDate()));
        dayBefore.add(Calendar.DAY_OF_YEAR, -1);
        int streak = 0;
        // Only the package's highest id is checked, so the streak follows insert order, not date
        // order.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_APP_PACKAGE + " = ? ORDER BY "
                + COLUMN_ID + " DESC LIMIT 1", new String[]{log.getAppPackage()});
        if (cursor.moveToFirst()) {
            String lastDate = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
            int lastStreak = cursor.getInt(cursor.getColumnIndex(COLUMN_STREAK));
            // Example: a previous row with streak 2 on the same day gives 2 again, and on the day
            // before gives 3. An older row or no row leaves 0.
            if (log.getDate().equals(lastDate)) {
                streak = lastStreak;
            } else if (DateFormats.dateFormat.format(dayBefore.getTime()).equals(lastDate)) {
                streak = lastStreak + 1;
            }
        }
        // The cursor is closed before the insert. The previous row's values are already held in
        // local variables.
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(COLUMN_APP_PACKAGE, log.getAppPackage());
        values.put(COLUMN_DATE, log.getDate());
        values.put(COLUMN_DATE_TIME, log.getDateTime());
        values.put(COLUMN_USE_DURATION_STR, log.getUseDurationStr());
        values.put(COLUMN_STREAK, streak);
        // The new row id is not stored on log, so getDatabaseID on it keeps its old value.
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Most recent insert first.
     */
    public static List<NotificationLogSignificantApps> getAllLogs(SQLiteDatabase db) {
        List<NotificationLogSignificantApps> logList = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by id descending puts the newest insert first.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Uses the full constructor so that each object carries its stored streak and row
                // id, which removeRows needs.
                logList.add(new NotificationLogSignificantApps(
                        cursor.getString(cursor.getColumnIndex(COLUMN_APP_PACKAGE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_DATE_TIME)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_USE_DURATION_STR)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_STREAK)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_ID))));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return logList;
    }

    /**
     * Deletes one row at a time by databaseID.
     */
    public static void removeRows(SQLiteDatabase db, List<NotificationLogSignificantApps> removeList) {
        // Runs one delete per item with no surrounding transaction. An id that matches no row
        // changes nothing.
        for (NotificationLogSignificantApps log : removeList) {
            db.delete(TABLE_NAME, COLUMN_ID + " =? ", new String[]{String.valueOf(log.getDatabaseID())});
        }
    }

    public static void createTable(SQLiteDatabase db, AppTimerDbHelper dbHelper) {
        // The streak column is an INTEGER, which matches the getInt reads. The other log fields
        // are TEXT.
        dbHelper.createTable(db, TABLE_NAME,
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COLUMN_APP_PACKAGE + " TEXT",
                COLUMN_DATE + " TEXT",
                COLUMN_DATE_TIME + " TEXT",
                COLUMN_USE_DURATION_STR + " TEXT",
                COLUMN_STREAK + " INTEGER");
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getDatabaseID() {
        return databaseID;
    }

    public String getDate() {
        return date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getUseDurationStr() {
        return useDurationStr;
    }

    public int getStreakForThisPackage() {
        return streakForThisPackage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
