package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

/**
 * The time-of-day block of one app, one row of tblAppBlocking per package: the same fields and
 * segments as PhoneBlocking, for a single app.
 */
public class AppBlocking extends PhoneBlocking {

    private static String TABLE_NAME = "tblAppBlocking";
    private static String COL_PACKAGE = "appPackage";

    String packageName;

    public AppBlocking(int id, String packageName, int morningEndHour, int morningEndMinute, int eveningStartHour,
                       int eveningStartMinute, String blockingDaySegment, String label, boolean active, int snoozes,
                       int wins, int blocks) {
        super(id, morningEndHour, morningEndMinute, eveningStartHour, eveningStartMinute, blockingDaySegment, label,
                active, snoozes, wins, blocks);
        this.packageName = packageName;
    }

    /**
     * The row of the package, or null when its block was never saved.
     */
    public static AppBlocking getAppBlockingForApp(SQLiteDatabase db, String packageName) {
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COL_PACKAGE + " = ? ", new String[] {packageName});
        AppBlocking blocking = null;
        if (c.moveToFirst()) {
            blocking = new AppBlocking(c.getInt(c.getColumnIndex(COL_ID)),
                    c.getString(c.getColumnIndex(COL_PACKAGE)),
                    c.getInt(c.getColumnIndex(COL_MORNING_END_HOUR)),
                    c.getInt(c.getColumnIndex(COL_MORNING_END_MINUTE)),
                    c.getInt(c.getColumnIndex(COL_EVENING_START_HOUR)),
                    c.getInt(c.getColumnIndex(COL_EVENING_START_MINUTE)),
                    c.getString(c.getColumnIndex(COL_SEGMENT)),
                    c.getString(c.getColumnIndex(COL_LABEL)),
                    c.getInt(c.getColumnIndex(COL_ACTIVE)) > 0,
                    c.getInt(c.getColumnIndex(COL_SNOOZES)),
                    c.getInt(c.getColumnIndex(COL_WINS)),
                    c.getInt(c.getColumnIndex(COL_BLOCKS)));
        }
        c.close();
        return blocking;
    }

    /**
     * Updates the saved row (isSaved) or adds one for the package.
     */
    public static void updateAppBlocking(SQLiteDatabase db, AppBlocking blocking, boolean isSaved) {
        ContentValues values = toValues(blocking);
        values.put(COL_PACKAGE, blocking.getPackageName());
        if (isSaved) {
            db.update(TABLE_NAME, values, COL_ID + " = ? ", new String[] {String.valueOf(blocking.getId())});
        } else {
            db.insert(TABLE_NAME, null, values);
        }
    }

    public static void createTable(SQLiteDatabase db, AppTimerDbHelper helper) {
        helper.createTable(db, TABLE_NAME,
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COL_PACKAGE + " TEXT",
                COL_MORNING_END_HOUR + " INTEGER",
                COL_MORNING_END_MINUTE + " INTEGER",
                COL_EVENING_START_HOUR + " INTEGER",
                COL_EVENING_START_MINUTE + " INTEGER",
                COL_SEGMENT + " TEXT",
                COL_LABEL + " TEXT",
                COL_ACTIVE + " INTEGER",
                COL_SNOOZES + " INTEGER",
                COL_WINS + " INTEGER",
                COL_BLOCKS + " INTEGER");
    }

    public String getPackageName() {
        return packageName;
    }
}
