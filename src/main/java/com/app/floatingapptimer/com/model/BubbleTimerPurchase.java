/*
 * Defines the purchase table's schema by handing AppTimerDbHelper.createTable the table name and
 * one column definition string per column.
 */
package com.app.floatingapptimer.com.model;

import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

/**
 * The table of bubble-timer purchases (tblBubbleTimerPurchase): the product bought and when.
 */
public class BubbleTimerPurchase {
    private static String TABLE_NAME = "tblBubbleTimerPurchase";
    private static String COLUMN_ID = "id";
    private static String COLUMN_PRODUCT_ID = "productId";
    private static String COLUMN_PURCHASE_DATE = "purchaseDate";

    /**
     * Product id and purchase date are plain TEXT columns with no NOT NULL or UNIQUE constraint,
     * so the table accepts null values and repeated products.
     */
    public static void createTable(SQLiteDatabase db, AppTimerDbHelper helper) {
        helper.createTable(db, TABLE_NAME,
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COLUMN_PRODUCT_ID + " TEXT",
                COLUMN_PURCHASE_DATE + " TEXT");
    }
}
