package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

/**
 * The whole-phone time-of-day block, one row of tblPhoneBlocking: the phone is blocked in the
 * morning until morningEnd, in the evening from eveningStart, both, or the whole day, as the
 * segment says (blocking.BlockingSchedule decides whether now falls inside it). Snoozes, wins and
 * blocks count how the block went.
 */
public class PhoneBlocking {

    public static final String BLOCKING_SEGMENT_WHOLE_DAY = "whole_day";
    public static final String BLOCKING_SEGMENT_MORNING = "morning";
    public static final String BLOCKING_SEGMENT_EVENING = "evening";
    public static final String BLOCKING_SEGMENT_MORNING_AND_EVENING = "morning_and_evening";

    private static String TABLE_NAME = "tblPhoneBlocking";
    static String COL_ID = "id";
    static String COL_MORNING_END_HOUR = "morningEndHour";
    static String COL_MORNING_END_MINUTE = "morningEndMinute";
    static String COL_EVENING_START_HOUR = "eveningStartHour";
    static String COL_EVENING_START_MINUTE = "eveningStartMinute";
    static String COL_SEGMENT = "blockingDaySegment";
    static String COL_LABEL = "label";
    static String COL_ACTIVE = "isActive";
    static String COL_SNOOZES = "snoozes";
    static String COL_WINS = "wins";
    static String COL_BLOCKS = "blocks";

    int id;
    int morningEndHour;
    int morningEndMinute;
    int eveningStartHour;
    int eveningStartMinute;
    String blockingDaySegment;
    String label;
    boolean active;
    int snoozes;
    int wins;
    int blocks;

    public PhoneBlocking(int id, int morningEndHour, int morningEndMinute, int eveningStartHour, int eveningStartMinute,
                         String blockingDaySegment, String label, boolean active, int snoozes, int wins, int blocks) {
        this.id = id;
        this.morningEndHour = morningEndHour;
        this.morningEndMinute = morningEndMinute;
        this.eveningStartHour = eveningStartHour;
        this.eveningStartMinute = eveningStartMinute;
        this.blockingDaySegment = blockingDaySegment;
        this.label = label;
        this.active = active;
        this.snoozes = snoozes;
        this.wins = wins;
        this.blocks = blocks;
    }

    /**
     * The first row, or null when the block was never saved.
     */
    public static PhoneBlocking getPhoneBlocking(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COL_ID + " LIMIT 1", null);
        PhoneBlocking blocking = null;
        if (c.moveToFirst()) {
            blocking = new PhoneBlocking(c.getInt(c.getColumnIndex(COL_ID)),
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
     * Updates the saved row (isSaved) or adds the first one.
     */
    public static void updatePhoneBlocking(SQLiteDatabase db, PhoneBlocking blocking, boolean isSaved) {
        ContentValues values = toValues(blocking);
        if (isSaved) {
            db.update(TABLE_NAME, values, COL_ID + " = ? ", new String[] {String.valueOf(blocking.getId())});
        } else {
            db.insert(TABLE_NAME, null, values);
        }
    }

    static ContentValues toValues(PhoneBlocking blocking) {
        ContentValues values = new ContentValues();
        values.put(COL_MORNING_END_HOUR, blocking.getMorningEndHour());
        values.put(COL_MORNING_END_MINUTE, blocking.getMorningEndMinute());
        values.put(COL_EVENING_START_HOUR, blocking.getEveningStartHour());
        values.put(COL_EVENING_START_MINUTE, blocking.getEveningStartMinute());
        values.put(COL_SEGMENT, blocking.getBlockingDaySegment());
        values.put(COL_LABEL, blocking.getLabel());
        values.put(COL_ACTIVE, blocking.isActive());
        values.put(COL_SNOOZES, blocking.getSnoozes());
        values.put(COL_WINS, blocking.getWins());
        values.put(COL_BLOCKS, blocking.getBlocks());
        return values;
    }

    public static void createTable(SQLiteDatabase db, AppTimerDbHelper helper) {
        helper.createTable(db, TABLE_NAME,
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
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

    public int getId() {
        return id;
    }

    public int getMorningEndHour() {
        return morningEndHour;
    }

    public int getMorningEndMinute() {
        return morningEndMinute;
    }

    public int getEveningStartHour() {
        return eveningStartHour;
    }

    public int getEveningStartMinute() {
        return eveningStartMinute;
    }

    public String getBlockingDaySegment() {
        return blockingDaySegment;
    }

    public String getLabel() {
        return label;
    }

    public boolean isActive() {
        return active;
    }

    public int getSnoozes() {
        return snoozes;
    }

    public int getWins() {
        return wins;
    }

    public int getBlocks() {
        return blocks;
    }
}
