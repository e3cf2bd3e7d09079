/*
 * Maps the phone-wide block to and from a SQLite table and provides package-private helpers
 * (cursor constructor, toValues, save, columns) that other blocking tables reuse. getPhoneBlocking
 * reads the lowest-id row. updatePhoneBlocking turns the object into ContentValues and then
 * updates the row with its id or inserts a new one, depending on the caller's isSaved flag. Each
 * time is stored as separate hour and minute integers. The active flag is stored as an integer and
 * read back as true when greater than zero.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.AppTimerDbHelper;

/**
 * The whole-phone time-of-day block, one row of tblPhoneBlocking: the phone is blocked in the
 * morning until morningEnd, in the evening from eveningStart, both, or the whole day, as the
 * segment says (blocking.BlockingSchedule decides whether now falls inside it). Snoozes, wins and
 * blocks count how the block went.
 */
public class PhoneBlocking {

    /**
     * These values are saved as text in the segment column and compared by value, so changing one
     * leaves rows saved earlier with the old value.
     */
    public static final String BLOCKING_SEGMENT_WHOLE_DAY = "whole_day";
    public static final String BLOCKING_SEGMENT_MORNING = "morning";
    public static final String BLOCKING_SEGMENT_EVENING = "evening";
    public static final String BLOCKING_SEGMENT_MORNING_AND_EVENING = "morning_and_evening";

    private static String TABLE_NAME = "tblPhoneBlocking";
    private static String COL_ID = "id";
    private static String COL_MORNING_END_HOUR = "morningEndHour";
    private static String COL_MORNING_END_MINUTE = "morningEndMinute";
    private static String COL_EVENING_START_HOUR = "eveningStartHour";
    private static String COL_EVENING_START_MINUTE = "eveningStartMinute";
    private static String COL_SEGMENT = "blockingDaySegment";
    private static String COL_LABEL = "label";
    private static String COL_ACTIVE = "isActive";
    private static String COL_SNOOZES = "snoozes";
    private static String COL_WINS = "wins";
    private static String COL_BLOCKS = "blocks";

    /**
     * Written by neither toValues nor save's insert, so a newly inserted row gets its id from
     * AUTOINCREMENT. Only an object read back carries that id.
     */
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
     * Reads the current row of a SELECT * cursor over this table or AppBlocking's.
     */
    PhoneBlocking(Cursor c) {
        // Columns are looked up by name, so their order in the table does not matter, and any
        // extra columns in the cursor are ignored.
        this(c.getInt(c.getColumnIndex(COL_ID)),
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

    /**
     * The first row, or null when the block was never saved.
     */
    public static PhoneBlocking getPhoneBlocking(SQLiteDatabase db) {
        // Ordering by id with LIMIT 1 returns the oldest row, so rows added later by repeated
        // inserts are never read here.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COL_ID + " LIMIT 1", null);
        PhoneBlocking blocking = c.moveToFirst() ? new PhoneBlocking(c) : null;
        c.close();
        return blocking;
    }

    /**
     * Updates the saved row (isSaved) or adds the first one.
     */
    public static void updatePhoneBlocking(SQLiteDatabase db, PhoneBlocking blocking, boolean isSaved) {
        // isSaved should be true only when blocking's id is a real row id. With false, another row
        // is added even if one already exists.
        save(db, TABLE_NAME, toValues(blocking), blocking.getId(), isSaved);
    }

    /**
     * Updates the row of the id in the table (isSaved) or adds one.
     */
    static void save(SQLiteDatabase db, String tableName, ContentValues values, int id, boolean isSaved) {
        if (isSaved) {
            // An id that matches no row changes nothing and adds no row.
            db.update(tableName, values, COL_ID + " = ? ", new String[] {String.valueOf(id)});
        } else {
            db.insert(tableName, null, values);
        }
    }

    /**
     * Leaves out the id so the same values serve both update and insert. The boolean active flag
     * is stored by SQLite as 1 or 0, which matches the greater-than-zero read in the cursor
     * constructor.
     */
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
        // Called with no extra columns, so the table holds just the id and the block fields.
        helper.createTable(db, TABLE_NAME, columns());
    }

    /**
     * The id, the given columns, then the block's fields: AppBlocking's table adds its package.
     */
    static String[] columns(String... extraColumns) {
        // The id stays first and any extra columns go between it and the block fields. Example:
        // one extra column gives 12 definitions, which are the id, the extra column and the 10
        // block columns.
        List<String> columns = new ArrayList<>();
        columns.add(COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
        Collections.addAll(columns, extraColumns);
        Collections.addAll(columns,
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
        // Passing a zero-length array lets toArray allocate one of the right size.
        return columns.toArray(new String[0]);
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
