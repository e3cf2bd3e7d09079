/*
 * Records notifications about continuous app use in an SQLite table and reads them back. A log is
 * built in memory from a Date, which is split into a date string and a date-time string, and
 * addNotificationLog inserts it while the database assigns the id. getAllLogs and getLogsForDate
 * turn rows back into instances through the five-argument constructor, carrying the row id so
 * removeRows can delete those rows later. isSelected lives only in memory and is never stored.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.db.AppTimerDbHelper;

import app.util.DateFormats;

public class NotificationLogContinousUse {
    private static String TABLE_NAME = "tblNotificationLogContinousUse";
    private static String COLUMN_ID = "id";
    private static String COLUMN_DATE = "date";
    private static String COLUMN_DATE_TIME = "dateTime";
    private static String COLUMN_USE_DURATION_MINUTES = "useDuration";
    private static String COLUMN_USE_DURATION_STR = "useDurationStr";
    String date;
    String dateTime;
    long useDurationMinutes;
    String useDurationStr;
    int databaseID;
    boolean isSelected;

    /**
     * Both strings come from the same Date through DateFormats, so they describe one instant.
     * databaseID stays 0 because the row does not exist yet.
     */
    public NotificationLogContinousUse(Date date, long useDurationMinutes, String useDurationStr) {
        this.date = DateFormats.dateFormat.format(date);
        this.dateTime = DateFormats.dateTimeFormat.format(date);
        this.useDurationMinutes = useDurationMinutes;
        this.useDurationStr = useDurationStr;
    }

    /**
     * Used when reading rows; databaseID receives the table's id, which removeRows deletes by.
     */
    public NotificationLogContinousUse(String date, String dateTime, long useDurationMinutes, String useDurationStr, int databaseID) {
        this.date = date;
        this.dateTime = dateTime;
        this.useDurationMinutes = useDurationMinutes;
        this.useDurationStr = useDurationStr;
        this.databaseID = databaseID;
    }

    public static void addNotificationLog(SQLiteDatabase db, NotificationLogContinousUse log) {
        // A null log is ignored. The id column is left out so AUTOINCREMENT assigns it, and the
        // passed log's databaseID is not updated afterwards.
        if (log != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DATE, log.getDate());
            values.put(COLUMN_DATE_TIME, log.getDateTime());
            values.put(COLUMN_USE_DURATION_MINUTES, log.getUseDurationMinutes());
            values.put(COLUMN_USE_DURATION_STR, log.getUseDurationStr());
            db.insert(TABLE_NAME, null, values);
        }
    }

    public static List<NotificationLogContinousUse> getAllLogs(SQLiteDatabase db) {
        List<NotificationLogContinousUse> logList = new ArrayList<>();
        // Ordering by id descending lists the most recently inserted rows first, since
        // AUTOINCREMENT ids only grow.
        String query = "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // The duration is read with getInt and widened to the constructor's long
                // parameter.
                NotificationLogContinousUse nl = new NotificationLogContinousUse(
                        cursor.getString(cursor.getColumnIndex(COLUMN_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_DATE_TIME)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_USE_DURATION_MINUTES)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_USE_DURATION_STR)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                logList.add(nl);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return logList;
    }

    public static List<NotificationLogContinousUse> getLogsForDate(SQLiteDatabase db, String date) {
        List<NotificationLogContinousUse> loggedList = new ArrayList<>();
        // Matches the date column by exact string equality, so the argument must use the format
        // DateFormats.dateFormat produced when the log was stored. Only the three rows with the
        // highest ids for that date are returned, newest first. A date with no rows gives an empty
        // list, not null.
        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_DATE + " = ? ORDER BY "
                + COLUMN_ID + " DESC LIMIT 3";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(date)});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                NotificationLogContinousUse notify = new NotificationLogContinousUse(
                        cursor.getString(cursor.getColumnIndex(COLUMN_DATE)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_DATE_TIME)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_USE_DURATION_MINUTES)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_USE_DURATION_STR)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                loggedList.add(notify);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return loggedList;
    }

    public static void removeRows(SQLiteDatabase db,
                                  List<NotificationLogContinousUse> removeList) {
        // An empty list does nothing. Each log is deleted by its own statement matched on
        // databaseID, so a log built through the Date constructor and never reloaded carries 0 and
        // matches no AUTOINCREMENT row.
        if (removeList.size() > 0) {
            for (NotificationLogContinousUse notifyLog : removeList) {
                db.delete(TABLE_NAME, COLUMN_ID + " =? ",
                        new String[]{String.valueOf(notifyLog.getDatabaseID())});
            }
        }
    }

    /**
     * The date column defined here is the one getLogsForDate filters on, and reads look every
     * column up by name.
     */
    public static void createTable(SQLiteDatabase db, AppTimerDbHelper dbHelper) {
        dbHelper.createTable(db, TABLE_NAME,
                COLUMN_ID   + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COLUMN_DATE + " TEXT",
                COLUMN_DATE_TIME + " TEXT",
                COLUMN_USE_DURATION_MINUTES   + " INTEGER",
                COLUMN_USE_DURATION_STR   + " TEXT");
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

    public long getUseDurationMinutes() {
        return useDurationMinutes;
    }

    public String getUseDurationStr() {
        return useDurationStr;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUseDurationMinutes(long useDurationMinutes) {
        this.useDurationMinutes = useDurationMinutes;
    }

    public void setUseDurationStr(String useDurationStr) {
        this.useDurationStr = useDurationStr;
    }
}
