/*
 * Writes and reads focus-session rows in SQLite. addWorkEvent inserts a session built from a Date.
 * The readers turn rows back into objects through the private cursor constructor, which is the
 * only path that sets id. getAllWorkModeLogs also sums the durations into a WorkModeHistory, and
 * deleteEntry removes a row by id. Both date strings come from DateFormats, so day-key lookups
 * need the same format that was used when saving.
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

/**
 * One focus ("work mode") session, saved by the focus bubble when it stops: the day key and
 * date-time it was saved at, how long it ran and the reason the user typed. One row of
 * tblWorkMode.
 */
public class WorkMode {
    private static String TABLE_NAME = "tblWorkMode";
    private static String COLUMN_ID = "id";
    private static String COLUMN_DATE = "date";
    private static String COLUMN_DATE_TIME = "dateTime";
    private static String COLUMN_WORK_DURATION_SECONDS = "workDurationSeconds";
    private static String COLUMN_WORK_REASON = "workReason";

    /**
     * Stays 0 on sessions built from a Date, because addWorkEvent does not copy the new row id
     * back. deleteEntry needs an id from a session read back.
     */
    int id;
    String date;
    String dateTime;
    long workDurationSeconds;
    String workReason;

    /**
     * date and dateTime are derived from the same instant; the id is known once the row is read
     * back.
     */
    public WorkMode(Date date, long workDurationSeconds, String workReason) {
        this.date = DateFormats.dateFormat.format(date);
        this.dateTime = DateFormats.dateTimeFormat.format(date);
        this.workDurationSeconds = workDurationSeconds;
        this.workReason = workReason;
    }

    private WorkMode(Cursor c) {
        this.id = c.getInt(c.getColumnIndex(COLUMN_ID));
        this.date = c.getString(c.getColumnIndex(COLUMN_DATE));
        this.dateTime = c.getString(c.getColumnIndex(COLUMN_DATE_TIME));
        // Read with getLong to fill the long field, so long durations are not cut to an int.
        this.workDurationSeconds = c.getLong(c.getColumnIndex(COLUMN_WORK_DURATION_SECONDS));
        this.workReason = c.getString(c.getColumnIndex(COLUMN_WORK_REASON));
    }

    public static void addWorkEvent(SQLiteDatabase db, WorkMode mode) {
        ContentValues values = new ContentValues();
        // The day key is read from the field directly because the class has no getter for it.
        values.put(COLUMN_DATE, mode.date);
        values.put(COLUMN_DATE_TIME, mode.getDateTime());
        values.put(COLUMN_WORK_DURATION_SECONDS, mode.getWorkDurationSeconds());
        values.put(COLUMN_WORK_REASON, mode.getWorkReason());
        // The returned row id is dropped, so mode.getId() stays 0.
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * The latest session saved on the day, or null.
     */
    public static WorkMode getWorkModeForDate(SQLiteDatabase db, String dateKey) {
        // A day can hold several sessions. This picks the last one inserted on that day and does
        // not add them up.
        return readFirst(db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_DATE + " = ? ORDER BY "
                + COLUMN_ID + " DESC LIMIT 1", new String[]{dateKey}));
    }

    /**
     * The latest session saved, or null.
     */
    public static WorkMode getLastWorkMode(SQLiteDatabase db) {
        return readFirst(db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC LIMIT 1", null));
    }

    /**
     * Always closes the cursor it is given, so callers pass a fresh query and must not use the
     * cursor afterwards.
     */
    private static WorkMode readFirst(Cursor c) {
        WorkMode mode = null;
        if (c.moveToFirst()) {
            mode = new WorkMode(c);
        }
        c.close();
        return mode;
    }

    /**
     * Every session, newest first, with their total seconds.
     */
    public static WorkModeHistory getAllWorkModeLogs(SQLiteDatabase db) {
        List<WorkMode> modes = new ArrayList<>();
        // Accumulates as a long. Example: sessions of 1500 and 3000 seconds give a total of 4500.
        long total = 0;
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC", null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                WorkMode mode = new WorkMode(c);
                modes.add(mode);
                total += mode.getWorkDurationSeconds();
                c.moveToNext();
            }
        }
        c.close();
        return new WorkModeHistory(modes, total);
    }

    public static void deleteEntry(SQLiteDatabase db, int id) {
        // An id that matches no row deletes nothing.
        db.delete(TABLE_NAME, COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});
    }

    public static void createTable(SQLiteDatabase db, AppTimerDbHelper helper) {
        // New tables already include the reason column, so the version 7 upgrade finds it and does
        // nothing.
        helper.createTable(db, TABLE_NAME,
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COLUMN_DATE + " TEXT",
                COLUMN_DATE_TIME + " TEXT",
                COLUMN_WORK_DURATION_SECONDS + " INTEGER",
                COLUMN_WORK_REASON + " TEXT");
    }

    /**
     * The reason column came with version 7.
     */
    public static void upgradeVErsion7(SQLiteDatabase db) {
        // The existence check makes the upgrade safe to repeat, because running it on a table that
        // already has the column skips the ALTER.
        if (!AppTimerDbHelper.columnExists(TABLE_NAME, COLUMN_WORK_REASON, db)) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_WORK_REASON + " TEXT;");
        }
    }

    public int getId() {
        return id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public long getWorkDurationSeconds() {
        return workDurationSeconds;
    }

    public String getWorkReason() {
        return workReason;
    }
}
