/*
 * Persists the floating indicator's look and behaviour in an SQLite table that normally holds one
 * row, and carries it in memory as a plain bean. createTable builds the table, and
 * setDefaultIndicatorSettings seeds it with a row whose id is 1; the upgradeVersion methods add
 * later columns to tables that already exist. getIndicatorSettings reads a row into a new
 * instance, the setters change it, and saveIndicatorSettings writes it back to row 1, inserting
 * instead when that row is missing. The enabled flag has its own write path, saveIndicatorEnabled,
 * because saveIndicatorSettings does not store it.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

import app.util.Logger;

public class IndicatorSettings {
    /**
     * Prefix for the upgrade methods' log lines; the trailing comma and space let the method name
     * follow directly.
     */
    private static String TAG = "IndicatorSettings, ";
    /**
     * Shape values are this prefix plus a name, so INDICATOR_SETTING_SHAPE_OVAL is
     * "indicatorShape_indicatorSettingOval". The prefix is part of the string saved in the shape
     * column, so changing it stops new values from matching strings already stored.
     */
    public static String INDICATOR_SHAPE = "indicatorShape_";
    public static String INDICATOR_SETTING_SHAPE_RECT = INDICATOR_SHAPE + "indicatorSettingRectangle";
    public static String INDICATOR_SETTING_SHAPE_OVAL = INDICATOR_SHAPE + "indicatorSettingOval";
    public static String INDICATOR_SETTING_SHAPE_ROUND_RECT = INDICATOR_SHAPE + "indicatorSettingRoundRect";
    public static String INDICATOR_SETTING_SHAPE_LONG_RECT = INDICATOR_SHAPE + "indicatorSettingLongRect";
    public static String INDICATOR_SETTING_SHAPE_VERY_ROUND_RECT = INDICATOR_SHAPE + "indicatorSettingVeryRoundRect";
    /**
     * Other shape values start with "onlyIcon_", with "separateHour_", or with no prefix, as the
     * constants below show.
     */
    public static String INDICATOR_SETTING_ONLY_ICON = "onlyIcon_";
    public static String INDICATOR_SETTING_SEPARATE_HOUR_MINUTE_SECONDS = "separateHour_";
    public static String SHAPE_HALLOWEEN_CATE = INDICATOR_SETTING_SEPARATE_HOUR_MINUTE_SECONDS + "indicatorHalloweenSettingCat";
    public static String SHAPE_PUMPKIN = "indicatorSettingPumpkin";
    public static String SHAPE_POT = "indicatorSettingPot";
    public static String SHAPE_BAT = "indicatorSettingBat";
    public static String SHAPE_CHRTMAS_SOCK = INDICATOR_SETTING_SEPARATE_HOUR_MINUTE_SECONDS + "indicatorSettingChristmasSock";
    public static String SHAPE_CHRISTMAS_TREE = INDICATOR_SETTING_SEPARATE_HOUR_MINUTE_SECONDS + "indicatorSettingChristmasTree";
    public static String SHAPE_CHRISTMAS_PRESENT = "indicatorSettingChristmasPresent";
    public static String SHAPE_WINTER_CLOUD = "indicatorSettingWinterCloud";
    public static String SHAPE_WINTER_HOUSE = "indicatorSettingWinterHouse";
    public static String SHAPE_WINTER_GLOVE = INDICATOR_SETTING_SEPARATE_HOUR_MINUTE_SECONDS + "indicatorSettingWinterGlove";
    /**
     * SHAPE_BUBBLE and SHAPE_BUBBLE_MULTIPLE share the name "indicatorSettingBubble" and differ
     * only by prefix, so their stored strings stay distinct.
     */
    public static String SHAPE_BUBBLE = INDICATOR_SETTING_ONLY_ICON + "indicatorSettingBubble";
    public static String SHAPE_BUBBLE_MULTIPLE = INDICATOR_SETTING_SEPARATE_HOUR_MINUTE_SECONDS + "indicatorSettingBubble";
    public static String SHAPE_CHAMPAGNE = INDICATOR_SETTING_SEPARATE_HOUR_MINUTE_SECONDS + "indicatorSettingChampagne";
    public static String SHAPE_LANTERN = INDICATOR_SETTING_SEPARATE_HOUR_MINUTE_SECONDS + "indicatorSettingLantern";
    public static String SHAPE_FIREWORK = "indicatorFirework";
    public static String SHAPE_EASTER_EGG = INDICATOR_SETTING_SEPARATE_HOUR_MINUTE_SECONDS + "indicatorEasterEgg";
    /**
     * These names must match the columns in databases already on disk; renaming one here breaks
     * reads and writes against existing tables.
     */
    private static final String TABLE_NAME = "tblIndicatorSettings";
    private static final String COL_ID = "id";
    private static final String COL_BC_COLOR = "backgroundColor";
    private static final String COL_BC_COLOR_GRADIENT = "backgroundColorGradient";
    private static final String COL_SHAPE = "shape";
    private static final String COL_TEXT_COLOR = "textColor";
    private static final String COL_OUTLINE_COLOR = "outlineColor";
    private static final String COL_ICON = "iconEnabled";
    private static final String COL_NUM_OPENS = "numberOpensEnabled";
    private static final String COL_PROGRESS_ANIM = "progressAnimationEnabled";
    private static final String COL_SCALE = "scale";
    private static final String COL_ALPHA = "alpha";
    private static final String COL_INDICATOR_ENABLED = "indicator_enabled";
    private static final String COL_RESTARTING_ENABLED = "restarting_enabled";
    private static final String COL_SHOW_SESSION = "show_session";
    private static final String COL_SHOW_CURRENT_APP_TIME = "current_app_time";
    private String backgroundColor;
    private String backgroundColorGradient;
    private String shape;
    private String textColor;
    private String outlineColor;
    private boolean showIcon;
    private boolean numberOpens;
    private boolean showProgressAnimation;
    /**
     * scale and alpha are floats in memory, but getIndicatorSettings reads them with getInt, so a
     * fraction such as 80.5 comes back as 80.
     */
    private float scale;
    private float alpha;
    private boolean indicatorEnabled;
    private boolean restartingEnabled;
    private boolean showSessionTime;
    private boolean showCurrentAppTime;

    public static IndicatorSettings getIndicatorSettings(SQLiteDatabase db, Context context) {
        // There is no filter and no ORDER BY. After moveToFirst confirms at least one row, the
        // cursor jumps to the last row, so with several rows the result is the last one returned,
        // not necessarily row 1.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        if (cursor.moveToFirst()) {
            cursor.moveToLast();
            IndicatorSettings settings = new IndicatorSettings();
            settings.setBackgroundColor(cursor.getString(cursor.getColumnIndex(COL_BC_COLOR)));
            settings.setBackgroundColorGradient(cursor.getString(cursor.getColumnIndex(COL_BC_COLOR_GRADIENT)));
            settings.setShape(cursor.getString(cursor.getColumnIndex(COL_SHAPE)));
            settings.setTextColor(cursor.getString(cursor.getColumnIndex(COL_TEXT_COLOR)));
            settings.setOutlineColor(cursor.getString(cursor.getColumnIndex(COL_OUTLINE_COLOR)));
            // Flags are stored as integers; only values above zero read as true, so 0 and negative
            // numbers both become false.
            settings.setNumberOpens(cursor.getInt(cursor.getColumnIndex(COL_NUM_OPENS)) > 0);
            settings.setShowIcon(cursor.getInt(cursor.getColumnIndex(COL_ICON)) > 0);
            settings.setShowProgressAnimation(cursor.getInt(cursor.getColumnIndex(COL_PROGRESS_ANIM)) > 0);
            settings.setScale(cursor.getInt(cursor.getColumnIndex(COL_SCALE)));
            settings.setAlpha(cursor.getInt(cursor.getColumnIndex(COL_ALPHA)));
            settings.setIndicatorEnabled(cursor.getInt(cursor.getColumnIndex(COL_INDICATOR_ENABLED)) > 0);
            settings.setRestartingEnabled(cursor.getInt(cursor.getColumnIndex(COL_RESTARTING_ENABLED)) > 0);
            settings.setShowSessionTime(cursor.getInt(cursor.getColumnIndex(COL_SHOW_SESSION)) > 0);
            settings.setShowCurrentAppTime(cursor.getInt(cursor.getColumnIndex(COL_SHOW_CURRENT_APP_TIME)) > 0);
            // The cursor is closed on both branches before returning.
            cursor.close();
            return settings;
        } else {
            // An empty table yields null, for example before setDefaultIndicatorSettings has run,
            // so callers must handle null.
            cursor.close();
            return null;
        }
    }

    /**
     * Writes only the indicator_enabled column of row 1. If that row is missing, the fallback
     * insert holds just this column and no id, so AUTOINCREMENT picks the id and every other
     * column of the new row is NULL.
     */
    public static void saveIndicatorEnabled(SQLiteDatabase db, boolean isEnabled) {
        ContentValues values = new ContentValues();
        values.put(COL_INDICATOR_ENABLED, isEnabled);
        Logger.info("saveIndicatorEnabled, isEnabled: " + isEnabled);
        int count = db.update(TABLE_NAME, values, COL_ID + " = ?",
                new String[]{"1"});
        if (count == 0) {
            db.insertWithOnConflict(TABLE_NAME, null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Seeds row 1 with these defaults: oval shape, green background with a lighter gradient, white
     * text and outline, alpha 255 and scale 80. Progress animation, restarting and session time
     * are on; icon, open count, current app time and the indicator itself are off. A plain insert
     * is used, so an existing row 1 is not overwritten.
     */
    public static void setDefaultIndicatorSettings(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, "1");
        values.put(COL_BC_COLOR, "#8bc34a");
        values.put(COL_BC_COLOR_GRADIENT, "#c5e1a5");
        values.put(COL_SHAPE, INDICATOR_SETTING_SHAPE_OVAL);
        values.put(COL_TEXT_COLOR, "#ffffff");
        values.put(COL_OUTLINE_COLOR, "#ffffff");
        values.put(COL_ICON, 0);
        values.put(COL_NUM_OPENS, 0);
        values.put(COL_ALPHA, 255);
        values.put(COL_SCALE, 80);
        values.put(COL_PROGRESS_ANIM, 1);
        values.put(COL_INDICATOR_ENABLED, 0);
        values.put(COL_RESTARTING_ENABLED, 1);
        values.put(COL_SHOW_SESSION, 1);
        values.put(COL_SHOW_CURRENT_APP_TIME, 0);
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Adds the column with no default value, so rows that already exist hold NULL there until a
     * save writes it.
     */
    public static void upgradeVersion39(SQLiteDatabase db) {
        Logger.info(TAG + "upgradeVersion39()");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_SHOW_SESSION + " INTEGER;");
    }

    /**
     * Same pattern, for restarting_enabled.
     */
    public static void upgradeVersion4(SQLiteDatabase db) {
        Logger.info(TAG + "upgradeVersion3()");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_RESTARTING_ENABLED + " INTEGER;");
    }

    /**
     * Same pattern, for current_app_time.
     */
    public static void upgradeVersion40(SQLiteDatabase db) {
        Logger.info(TAG + "upgradeVersion40()");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_SHOW_CURRENT_APP_TIME + " INTEGER;");
    }

    /**
     * Writes every field except indicatorEnabled to row 1, so the stored enabled flag keeps its
     * value. When no row 1 exists, the values go into a new row whose id AUTOINCREMENT chooses and
     * whose indicator_enabled is NULL.
     */
    public void saveIndicatorSettings(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_BC_COLOR, backgroundColor);
        values.put(COL_BC_COLOR_GRADIENT, backgroundColorGradient);
        values.put(COL_SHAPE, shape);
        values.put(COL_TEXT_COLOR, textColor);
        values.put(COL_OUTLINE_COLOR, outlineColor);
        // Boolean puts are stored as 1 or 0, which getIndicatorSettings turns back into true or
        // false with its greater-than-zero test.
        values.put(COL_ICON, showIcon);
        values.put(COL_SCALE, scale);
        values.put(COL_ALPHA, alpha);
        values.put(COL_NUM_OPENS, numberOpens);
        values.put(COL_PROGRESS_ANIM, showProgressAnimation);
        values.put(COL_RESTARTING_ENABLED, restartingEnabled);
        values.put(COL_SHOW_SESSION, showSessionTime);
        values.put(COL_SHOW_CURRENT_APP_TIME, showCurrentAppTime);
        int count = db.update(TABLE_NAME, values, COL_ID + " = ?",
                new String[]{"1"});
        if (count == 0) {
            db.insertWithOnConflict(TABLE_NAME, null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Each column definition is passed as its own argument. The id is an autoincrementing primary
     * key, and the update and default-insert paths target it as 1. Reads find columns by name
     * through getColumnIndex, so column order does not affect getIndicatorSettings.
     */
    public static void createTable(SQLiteDatabase db, AppTimerDbHelper dbHelper) {
        dbHelper.createTable(db, TABLE_NAME,
                COL_ID  + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                COL_BC_COLOR  + " TEXT",
                COL_SHAPE  + " TEXT",
                COL_TEXT_COLOR  + " TEXT",
                COL_BC_COLOR_GRADIENT  + " TEXT",
                COL_OUTLINE_COLOR  + " TEXT",
                COL_NUM_OPENS  + " INTEGER",
                COL_PROGRESS_ANIM  + " INTEGER",
                COL_SCALE  + " INTEGER",
                COL_ALPHA  + " INTEGER",
                COL_ICON  + " INTEGER,",
                COL_RESTARTING_ENABLED  + " INTEGER,",
                COL_SHOW_SESSION  + " INTEGER,",
                COL_SHOW_CURRENT_APP_TIME  + " INTEGER,",
                COL_INDICATOR_ENABLED  + " INTEGER ");
    }

    public float getAlpha() {
        return alpha;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundColorGradient() {
        return backgroundColorGradient;
    }

    public String getOutlineColor() {
        return outlineColor;
    }

    public float getScale() {
        return scale;
    }

    public String getShape() {
        return shape;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean isIndicatorEnabled() {
        return indicatorEnabled;
    }

    public boolean isNumberOpens() {
        return numberOpens;
    }

    public boolean isRestartingEnabled() {
        return restartingEnabled;
    }

    public boolean isShowCurrentAppTime() {
        return showCurrentAppTime;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public boolean isShowProgressAnimation() {
        return showProgressAnimation;
    }

    public boolean isShowSessionTime() {
        return showSessionTime;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundColorGradient(String backgroundColorGradient) {
        this.backgroundColorGradient = backgroundColorGradient;
    }

    /**
     * Setting this only changes the instance; saveIndicatorSettings does not persist it, and
     * saveIndicatorEnabled does.
     */
    public void setIndicatorEnabled(boolean indicatorEnabled) {
        this.indicatorEnabled = indicatorEnabled;
    }

    public void setNumberOpens(boolean numberOpens) {
        this.numberOpens = numberOpens;
    }

    public void setOutlineColor(String outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setRestartingEnabled(boolean restartingEnabled) {
        this.restartingEnabled = restartingEnabled;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setShowCurrentAppTime(boolean showCurrentAppTime) {
        this.showCurrentAppTime = showCurrentAppTime;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setShowProgressAnimation(boolean showProgressAnimation) {
        this.showProgressAnimation = showProgressAnimation;
    }

    public void setShowSessionTime(boolean showSessionTime) {
        this.showSessionTime = showSessionTime;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
