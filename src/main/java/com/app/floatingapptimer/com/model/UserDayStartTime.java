package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

/**
 * The hour and minute at which the user's day starts, one row of tblUserDayStartTime. A new
 * database starts its days at midnight.
 */
public class UserDayStartTime {
    private static String TABLE_NAME = "tblUserDayStartTime";
    private static String COLUMN_ID = "id";
    private static String COLUMN_HOUR = "startHour";
    private static String COLUMN_MINUTE = "startMinute";

    public static void createTable(SQLiteDatabase db, AppTimerDbHelper helper) {
        helper.createTable(db, TABLE_NAME,
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COLUMN_HOUR + " INTEGER",
                COLUMN_MINUTE + " INTEGER");
    }

    public static void writeInitialData(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_HOUR, 0);
        values.put(COLUMN_MINUTE, 0);
        db.insert(TABLE_NAME, null, values);
    }
}
