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

    private AppBlocking(Cursor c) {
        super(c);
        this.packageName = c.getString(c.getColumnIndex(COL_PACKAGE));
    }

    /**
     * The row of the package, or null when its block was never saved.
     */
    public static AppBlocking getAppBlockingForApp(SQLiteDatabase db, String packageName) {
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COL_PACKAGE + " = ? ", new String[] {packageName});
        AppBlocking blocking = c.moveToFirst() ? new AppBlocking(c) : null;
        c.close();
        return blocking;
    }

    /**
     * Updates the saved row (isSaved) or adds one for the package.
     */
    public static void updateAppBlocking(SQLiteDatabase db, AppBlocking blocking, boolean isSaved) {
        ContentValues values = toValues(blocking);
        values.put(COL_PACKAGE, blocking.getPackageName());
        save(db, TABLE_NAME, values, blocking.getId(), isSaved);
    }

    public static void createTable(SQLiteDatabase db, AppTimerDbHelper helper) {
        helper.createTable(db, TABLE_NAME, columns(COL_PACKAGE + " TEXT"));
    }

    public String getPackageName() {
        return packageName;
    }
}
