/*
 * Records date strings in a table of one date per row. addSavedUsageDate updates a matching row or
 * inserts one, so repeated calls for a date leave a single row, and isDateBackdated reports
 * whether any row holds the given date.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

public class UsageStatsSavedLocallyDates {
    static String TABLE_NAME = "tblUsageStatsSavedDates";
    static String COL_ID = "col_id";
    static String COL_DATE = "col_date";

    String dateSaved;

    public static void addSavedUsageDate(String dateFormatted, Context context) {
        SQLiteDatabase writableDb = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_DATE, dateFormatted);
        // Setting the date to itself only counts existing matches; when there are none the insert
        // adds the row, standing in for a unique key that createTable does not declare.
        int count = writableDb.update(TABLE_NAME, cv, COL_DATE + " = ?", new String[]{dateFormatted});
        if (count == 0) {
            writableDb.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static boolean isDateBackdated(Context context, String queryDate) {
        String query =
                "SELECT * FROM "+TABLE_NAME+" WHERE "+COL_DATE+" = ?";
        Cursor cursor = AppTimerDbHelper.getInstance(context).getReadableDatabase().rawQuery(query, new String[]{String.valueOf(queryDate)});
        // True for one or more matching rows; the cursor is closed on both paths.
        if(cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    public static void createTable(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
        String COLUMN_DATE = COL_DATE + " TEXT ";
        String idType =  " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
        appTimerDbHelper.createTable(db, TABLE_NAME, COL_ID + idType, COLUMN_DATE );
    }
}
