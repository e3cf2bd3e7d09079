/*
 * Stores per-feature expiry timestamps in the tblAdRewardFeatures SQLite table. createTable
 * defines the table, and addExpiresColumn adds the expiry column to tables that lack it.
 * getExpiresTimestamp reads one feature's value through the shared AppTimerDbHelper instance.
 */
package app.charts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

public class AdRewardFeaturesTable {
    private static String COLUMN_EXPIRES_TIMESTAMP = "col_expires_timestamp";
    private static String COLUMN_FEATURE = "col_feature";

    /**
     * Returns 0 when no row matches featureName; when several rows match, the first row the query
     * yields wins.
     */
    public static long getExpiresTimestamp(String featureName, Context context) {
        String selectQuery = "SELECT * FROM tblAdRewardFeatures WHERE " + COLUMN_FEATURE + " = ? ";

        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(featureName)});
        long expires = 0;
        if (c.moveToFirst() && c.getCount() > 0) {
            expires = c.getLong(c.getColumnIndex(COLUMN_EXPIRES_TIMESTAMP));
        }
        c.close();
        return expires;
    }

    /**
     * Detects the column from the column list of a SELECT * cursor, so calling this on a table
     * that already has the column changes nothing.
     */
    public static void addExpiresColumn(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT * FROM tblAdRewardFeatures", null);

        if (c.getColumnIndex(COLUMN_EXPIRES_TIMESTAMP) < 0) {
            db.execSQL("ALTER TABLE tblAdRewardFeatures ADD COLUMN " + COLUMN_EXPIRES_TIMESTAMP + " INTEGER");
        }
        c.close();
    }

    static public void createTable(SQLiteDatabase db, AppTimerDbHelper helper) {
        helper.createTable(db, "tblAdRewardFeatures",
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COLUMN_EXPIRES_TIMESTAMP + " INTEGER,",
                COLUMN_FEATURE + " TEXT ");
    }
}
