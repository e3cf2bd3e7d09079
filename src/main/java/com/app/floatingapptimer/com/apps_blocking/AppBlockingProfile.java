/*
 * Stores blocking schedule profiles as rows of one SQLite table opened through AppTimerDbHelper,
 * plus a backup table with the same columns used for temp-trial copies. A profile is either built
 * with the public constructor and written by save, or read back by getSchedules, getById and
 * getByAppPackage, all of which go through fromCursor. fromCursor also attaches the profile's app
 * list from AppsBlockingExtraTables. For the main table, save and deleteSchedule keep a matching
 * "block_feature_schedule" entry in AllowedBlockStore. The paused flag is written only by
 * updatePaused and pauseAll, and the add*Column methods bring older tables up to the current
 * schema.
 */
package com.app.floatingapptimer.com.apps_blocking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import analytics.AnalyticsEvents;
import app.blocking.AllowedBlockStore;
import app.db.AppTimerDbHelper;
import com.app.floatingapptimer.com.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

public class AppBlockingProfile {

    /**
     * Every query, update and migration method in this class uses this table; the temp-trial table
     * on the next line is written only by save with isTempBackup set, and read only by
     * restoreFromTempTrial.
     */
    private static String tableName = "tblAppBlockingProfile";
    private static String tempTrialTableName = "tblAppBlockingProfileTempTrialPurchase";
    /**
     * createTable, createTempTable, fromCursor, save and the migration helpers all share these
     * column names, so changing a value here renames the column in every SQL statement and the
     * code would no longer match tables already created on a device.
     */
    private static String idColumn = "id";
    private static String profileNameColumn = "profileName";
    private static String eveningStartHourColumn = "eveningStartHour";
    private static String eveningStartMinuteColumn = "eveningStartMinute";
    private static String morningEndHourColumn = "morningEndHour";
    private static String morningEndMinuteColumn = "morningEndMinute";
    private static String eveningStartHourBColumn = "eveningStartHourB";
    private static String eveningStartMinuteBColumn = "eveningStartMinuteB";
    private static String morningEndHourBColumn = "morningEndHourB";
    private static String morningEndMinuteBColumn = "morningEndMinuteB";
    private static String isAppAppsColumn = "isAppApps";
    private static String isAllDayColumn = "isAllDay";
    private static String isPersistiveColumn = "isPersistive";
    private static String isPausedColumn = "isPaused";
    private static String blocksColumn = "blocks";
    private static String snoozesColumn = "snoozes";
    private static String winsColumn = "wins";
    private static String isMonColumn = "isMon";
    private static String isTueColumn = "isTue";
    private static String isWedColumn = "isWed";
    private static String isThurColumn = "isThur";
    private static String isFriColumn = "isFri";
    private static String isSatColumn = "isSat";
    private static String isSunColumn = "isSun";
    private static String isPhoneBlockColumn = "isPhoneBlock";
    private static String canPauseColumn = "canPause";
    private static String isSleepingScheduleColumn = "isSleepingSchedule";

    /**
     * The instance fields mirror one table row; every boolean is stored in an INTEGER column and
     * read back as true when the stored value is greater than zero.
     */
    String profileName;
    /**
     * Stays 0 for objects made by the public constructor, because save returns the new row id
     * without storing it here; setProfileId or a read through fromCursor or getFirst fills it.
     */
    int profileId;
    /**
     * The start and end times and their B counterparts are copied into the table and back exactly
     * as given; nothing in this class checks that hours or minutes are in range.
     */
    int eveningStartHour;
    int eveningStartMinute;
    int morningEndHour;
    int morningEndMinute;
    int eveningStartHourB;
    int eveningStartMinuteB;
    int morningEndHourB;
    int morningEndMinuteB;
    boolean canPause;
    boolean paused;
    boolean allDay;
    boolean appApps;
    boolean persistive;
    /**
     * These counters are written by save and read by fromCursor. wins also has setWins, which
     * changes only this object, and updateWins, which changes only the stored row.
     */
    int snoozes;
    int wins;
    int blocks;
    boolean monday;
    boolean tuesday;
    boolean wednesday;
    boolean thursday;
    boolean friday;
    boolean saturday;
    boolean sunday;
    boolean phoneBlock;
    boolean sleepingSchedule;
    /**
     * Only the private constructor sets this, from fromCursor, so it is null for profiles built
     * any other way; save never writes it.
     */
    List<InstalledApp> apps;

    /**
     * Builds an unsaved profile: profileId stays 0 and apps stays null, and the argument order
     * differs from the private constructor, which takes profileId second and apps last.
     */
    public AppBlockingProfile(String profileName
            , int eveningStartHour
            , int eveningStartMinute
            , int morningEndHour
            , int morningEndMinute
            , int eveningStartHourB
            , int eveningStartMinuteB
            , int morningEndHourB
            , int morningEndMinuteB, boolean paused
            , boolean allDay
            , boolean appApps
            , boolean persistive
            , int snoozes
            , int wins
            , int blocks
            , boolean monday
            , boolean tuesday
            , boolean wednesday
            , boolean thursday
            , boolean friday
            , boolean saturday
            , boolean sunday, boolean phoneBlock, boolean canPause, boolean sleepingSchedule)
    {
        this.profileName = profileName;
        this.eveningStartHour = eveningStartHour;
        this.eveningStartMinute = eveningStartMinute;
        this.morningEndHour = morningEndHour;
        this.morningEndMinute = morningEndMinute;
        this.eveningStartHourB = eveningStartHourB;
        this.eveningStartMinuteB = eveningStartMinuteB;
        this.morningEndHourB = morningEndHourB;
        this.morningEndMinuteB = morningEndMinuteB;
        this.paused = paused;
        this.allDay = allDay;
        this.appApps = appApps;
        this.persistive = persistive;
        this.snoozes = snoozes;
        this.wins = wins;
        this.blocks = blocks;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.phoneBlock = phoneBlock;
        this.canPause = canPause;
        this.sleepingSchedule = sleepingSchedule;
    }

    /**
     * Converts the cursor's current row without moving the cursor, so callers must position it
     * first. The id argument selects the app list, while profileId is read from the row itself;
     * callers pass the same value for both. Each call runs a separate lookup in
     * AppsBlockingExtraTables.
     */
    private static AppBlockingProfile fromCursor(Cursor cursor, Context context, int id) {
        List<InstalledApp> apps = AppsBlockingExtraTables.getAppsForProfile(context,id);
        boolean paused = false;

        // A stored value greater than zero means true; 0 and negative values both give false, and
        // the same rule applies to every flag below.
        if (cursor.getInt(cursor.getColumnIndex(isPausedColumn)) > 0) {
            paused = true;
        }

        int profileId = cursor.getInt(cursor.getColumnIndex(idColumn));

        String profileName = cursor.getString(cursor.getColumnIndex(profileNameColumn));
        int eveningStartHour = cursor.getInt(cursor.getColumnIndex(eveningStartHourColumn));
        int eveningStartMinute = cursor.getInt(cursor.getColumnIndex(eveningStartMinuteColumn));
        int morningEndHour = cursor.getInt(cursor.getColumnIndex(morningEndHourColumn));
        int morningEndMinute = cursor.getInt(cursor.getColumnIndex(morningEndMinuteColumn));
        int eveningStartHourB = cursor.getInt(cursor.getColumnIndex(eveningStartHourBColumn));
        int eveningStartMinuteB = cursor.getInt(cursor.getColumnIndex(eveningStartMinuteBColumn));
        int morningEndHourB = cursor.getInt(cursor.getColumnIndex(morningEndHourBColumn));
        int morningEndMinuteB = cursor.getInt(cursor.getColumnIndex(morningEndMinuteBColumn));
        boolean appApps = false;
        if (cursor.getInt(cursor.getColumnIndex(isAppAppsColumn)) > 0) {
            appApps = true;
        }

        boolean allDay = false;
        if (cursor.getInt(cursor.getColumnIndex(isAllDayColumn)) > 0) {
            allDay = true;
        }
        boolean persistive = false;
        if (cursor.getInt(cursor.getColumnIndex(isPersistiveColumn)) > 0) {
            persistive = true;
        }

        boolean canPause = false;
        if (cursor.getInt(cursor.getColumnIndex(canPauseColumn)) > 0) {
            canPause = true;
        }

        boolean sleepingSchedule = false;
        if (cursor.getInt(cursor.getColumnIndex(isSleepingScheduleColumn)) > 0) {
            sleepingSchedule = true;
        }

        int blocks = cursor.getInt(cursor.getColumnIndex(blocksColumn));
        int wins = cursor.getInt(cursor.getColumnIndex(winsColumn));
        int snoozes = cursor.getInt(cursor.getColumnIndex(snoozesColumn));
        boolean monday = false;
        if (cursor.getInt(cursor.getColumnIndex(isMonColumn)) > 0) {
            monday = true;
        }
        boolean tuesday = false;
        if (cursor.getInt(cursor.getColumnIndex(isTueColumn)) > 0) {
            tuesday = true;
        }
        boolean wednesday = false;
        if (cursor.getInt(cursor.getColumnIndex(isWedColumn)) > 0) {
            wednesday = true;
        }
        boolean thursday = false;
        if (cursor.getInt(cursor.getColumnIndex(isThurColumn)) > 0) {
            thursday = true;
        }
        boolean friday = false;
        if (cursor.getInt(cursor.getColumnIndex(isFriColumn)) > 0) {
            friday = true;
        }
        boolean saturday = false;
        if (cursor.getInt(cursor.getColumnIndex(isSatColumn)) > 0) {
            saturday = true;
        }
        boolean sunday = false;
        if (cursor.getInt(cursor.getColumnIndex(isSunColumn)) > 0) {
            sunday = true;
        }

        boolean phoneBlock = false;
        if (cursor.getInt(cursor.getColumnIndex(isPhoneBlockColumn)) > 0) {
            phoneBlock = true;
        }

        // Arguments follow the private constructor's order, with profileId second and apps last,
        // so this call picks that constructor and not the public one.
        return new AppBlockingProfile(profileName, profileId
                , eveningStartHour
                , eveningStartMinute
                , morningEndHour
                , morningEndMinute
                , eveningStartHourB
                , eveningStartMinuteB
                , morningEndHourB
                , morningEndMinuteB, paused, allDay, appApps, persistive, snoozes,wins, blocks,
                monday, tuesday, wednesday, thursday, friday, saturday, sunday,
                phoneBlock, canPause, sleepingSchedule, apps);
    }

    /**
     * Writes only the wins column of the main-table row with this id; if no row has that id,
     * nothing changes and nothing is reported.
     */
    public static void updateWins(int wins, int id, SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();

        values.put(winsColumn, wins);

        db.update(tableName, values, idColumn + " = ? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * Writes the profile to the main table, or to the temp-trial table when isTempBackup is true,
     * and returns the row id used. The id column is never put in the values, so every insert gets
     * a fresh autoincrement id. Example: isUpdate with id 7 that matches a row returns 7; if no
     * row 7 exists, a new row is inserted and its new id is returned.
     */
    public static int save(AppBlockingProfile profile, boolean isUpdate, int id, Context context, boolean isTempBackup)
    {
        int idToReturn = 0;
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        // With a null profile nothing is written to either table and idToReturn stays 0.
        if (profile != null)
        {
            ContentValues values = new ContentValues();
            // isPaused is left out of these values, so an update keeps the stored paused state and
            // a new row gets no paused value at all; updatePaused and pauseAll are the only
            // writers of that column.
            values.put(profileNameColumn, profile.getProfileName());
            values.put(eveningStartHourColumn, profile.getEveningStartHour());
            values.put(eveningStartMinuteColumn, profile.getEveningStartMinute());
            values.put(morningEndHourColumn, profile.getMorningEndHour());
            values.put(morningEndMinuteColumn, profile.getMorningEndMinute());
            values.put(eveningStartHourBColumn, profile.getEveningStartHourB());
            values.put(eveningStartMinuteBColumn, profile.getEveningStartMinuteB());
            values.put(morningEndHourBColumn, profile.getMorningEndHourB());
            values.put(morningEndMinuteBColumn, profile.getMorningEndMinuteB());
            values.put(blocksColumn, profile.getBlocks());
            values.put(winsColumn, profile.getWins());
            values.put(snoozesColumn, profile.getSnoozes());
            // ContentValues stores a boolean as 1 or 0, which fromCursor turns back into true or
            // false with its greater-than-zero test.
            values.put(isAppAppsColumn, profile.getAppApps());
            values.put(isAllDayColumn, profile.getAllDay());
            values.put(isPersistiveColumn, profile.getPersistive());
            values.put(canPauseColumn, profile.getCanPause());
            values.put(isMonColumn, profile.getMonday());
            values.put(isTueColumn, profile.getTuesday());
            values.put(isWedColumn, profile.getWednesday());
            values.put(isThurColumn, profile.getThursday());
            values.put(isFriColumn, profile.getFriday());
            values.put(isSatColumn, profile.getSaturday());
            values.put(isSunColumn, profile.getSunday());
            values.put(isPhoneBlockColumn, profile.getPhoneBlock());
            values.put(isSleepingScheduleColumn, profile.getSleepingSchedule());

            if (isUpdate)
            {
                int rows = db.update(isTempBackup ? tempTrialTableName : tableName, values, idColumn + " = ? ",
                        new String[]{String.valueOf(id)});

                // A zero row count means no row has this id in the target table, so the profile is
                // inserted as a new row with a newly assigned id rather than the requested one.
                if (rows == 0)
                {
                    long ins = db.insertWithOnConflict(isTempBackup ? tempTrialTableName : tableName, null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);

                    // insertWithOnConflict returns -1 on failure, so the caller receives -1 in
                    // that case, and the long row id is narrowed to int.
                    idToReturn = (int) ins;
                }
                else
                {
                    idToReturn = id;
                }
            }
            else
            {
                long ins = db.insertWithOnConflict(isTempBackup ? tempTrialTableName : tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                idToReturn = (int) ins;
            }
        }

        // The feature entry is kept only for main-table rows; temp-trial copies get no
        // AllowedBlockStore record.
        if (!isTempBackup){
            AllowedBlockStore.upsertFeature(idToReturn, "block_feature_schedule", db);
        }
        return idToReturn;
    }

    /**
     * Changes only the isPaused column of one main-table row and leaves the schedule fields
     * untouched; an unknown id updates nothing.
     */
    public static void updatePaused(int id, boolean paused, SQLiteDatabase db) {
        ContentValues values = new ContentValues();

        values.put(isPausedColumn, paused);

        db.update(tableName, values, idColumn + " = ? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * The null where clause applies the new paused value to every row in the main table at once.
     */
    public static void pauseAll(SQLiteDatabase db, boolean paused) {
        ContentValues values = new ContentValues();
        values.put(isPausedColumn, paused);

        db.update(tableName, values, null, null);

    }

    /**
     * Upgrade step that adds the four B time columns to an existing main table. Each column is
     * checked separately, so calling it again adds only what is missing. All four statements share
     * one try block, so after a failure the remaining columns are skipped. The exception is logged
     * to analytics and swallowed rather than thrown.
     */
    public static void addHourBColumns(SQLiteDatabase db, Context context) {
        String sql1 = "ALTER TABLE " + tableName + " ADD COLUMN " + eveningStartHourBColumn + " INTEGER;";
        String sql2 = "ALTER TABLE " + tableName + " ADD COLUMN " + morningEndHourBColumn + " INTEGER;";
        String sql3 = "ALTER TABLE " + tableName + " ADD COLUMN " + eveningStartMinuteBColumn + " INTEGER;";
        String sql4 = "ALTER TABLE " + tableName + " ADD COLUMN " + morningEndMinuteBColumn + " INTEGER;";

        try {
            if (!AppTimerDbHelper.columnExists(tableName, eveningStartHourBColumn, db)) {
                db.execSQL(sql1);
            }
            if (!AppTimerDbHelper.columnExists(tableName, morningEndHourBColumn, db)) {
                db.execSQL(sql2);
            }
            if (!AppTimerDbHelper.columnExists(tableName, eveningStartMinuteBColumn, db)) {
                db.execSQL(sql3);
            }
            if (!AppTimerDbHelper.columnExists(tableName, morningEndMinuteBColumn, db)) {
                db.execSQL(sql4);
            }
        } catch (Exception ex) {

            AnalyticsEvents.logStringEvent(AnalyticsEvents.upgradeDbException,
                    "exception: ", ex.getMessage(), context);

            ex.printStackTrace();
        }
    }

    /**
     * Upgrade step that adds the paused column when it is absent. Failures are logged to analytics
     * and printed, and the caller is not told about them.
     */
    public static void addPausedColumn(SQLiteDatabase db, Context context) {

        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + isPausedColumn + " INTEGER;";

        try {

            if (!AppTimerDbHelper.columnExists(tableName, isPausedColumn, db)) {
                db.execSQL(sql);
            }
        } catch (Exception ex) {

            AnalyticsEvents.logStringEvent(AnalyticsEvents.upgradeDbException,
                    "exception: ", ex.getMessage(), context);

            ex.printStackTrace();
        }
    }

    /**
     * Unlike the two helpers above, this one has no try block, so a failing ALTER is thrown to the
     * caller.
     */
    public static void addCanPauseColumn(SQLiteDatabase db) {
        // DEFAULT 1 gives rows that existed before this column was added a value of 1, so
        // fromCursor reads them with canPause true. createTable declares the same default.
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + canPauseColumn + " INTEGER DEFAULT 1;";

        if (!AppTimerDbHelper.columnExists(tableName, canPauseColumn, db)) {
            db.execSQL(sql);
        }
    }

    /**
     * No default is given, so existing rows get no value in the new column.
     */
    public static void addSleepingScheduleColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + isSleepingScheduleColumn + " INTEGER";

        if (!AppTimerDbHelper.columnExists(tableName, isSleepingScheduleColumn, db)) {
            db.execSQL(sql);
        }
    }

    /**
     * Detects the column differently from the helpers above: it queries every row only to read the
     * column names from the cursor.
     */
    public static void addPersistiveColumn (SQLiteDatabase db)
    {
        Cursor mCursor = db.rawQuery("SELECT * FROM " + tableName,null);

        // getColumnIndex returns -1 when the cursor has no column with that name, which here means
        // the table still needs the ALTER.
        if(mCursor.getColumnIndex(isPersistiveColumn) < 0)
        {
            String ALTER_TBL = "ALTER TABLE " + tableName  +" ADD COLUMN " + isPersistiveColumn + " INTEGER ";
            db.execSQL(ALTER_TBL);
        }

        mCursor.close();
    }

    /**
     * Same check and ALTER as addPersistiveColumn, applied to the phone-block column.
     */
    public static void addPhoneBlockColumn (SQLiteDatabase db)
    {
        Cursor mCursor = db.rawQuery("SELECT * FROM " + tableName,null);

        if(mCursor.getColumnIndex(isPhoneBlockColumn) < 0)
        {
            String ALTER_TBL = "ALTER TABLE " + tableName  +" ADD COLUMN " + isPhoneBlockColumn + " INTEGER ";
            db.execSQL(ALTER_TBL);
        }

        mCursor.close();
    }

    /**
     * Copies every temp-trial row into the main table. The temp table is not emptied here;
     * clearTempTable does that separately.
     */
    public static void restoreFromTempTrial(Context context)
    {
        // SELECT * inside INSERT matches columns by position, not by name, so the two tables must
        // list their columns in the same order, as createTable and createTempTable do. The ids are
        // copied too, so a copied id that already exists in the main table makes the primary key
        // reject the insert.
        String sql = "INSERT INTO " + tableName + " SELECT * FROM " + tempTrialTableName;
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        db.execSQL(sql);
    }

    /**
     * Deletes the row by the profile's stored id and then removes its "block_feature_schedule"
     * entry. A profile that was never read back has id 0, which matches no autoincrement row.
     */
    public static void deleteSchedule(Context context, AppBlockingProfile profile) {
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        db.delete(tableName, idColumn + " =? ", new String[]{String.valueOf(profile.getProfileId())});
        AllowedBlockStore.deleteFeature(profile.getProfileId(), "block_feature_schedule", db);
    }

    /**
     * Returns every profile linked to the package in AppsBlockingExtraTables, in the order those
     * ids are returned. Each profile costs its own getById query plus one app-list lookup, and ids
     * whose main-table row no longer exists are dropped.
     */
    public static List<AppBlockingProfile> getByAppPackage(String packageName, Context context) {
        List<Integer> ids = AppsBlockingExtraTables.getProfileIdsForPackage(context, packageName);
        List<AppBlockingProfile> profiles = new ArrayList<>();
        for (Integer id : ids) {
            AppBlockingProfile profile = AppBlockingProfile.getById(context, id);
            if (profile != null) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    /**
     * Returns all main-table ids in cursor order; an empty table gives an empty list. The context
     * argument is not used.
     */
    public static List<Integer> getIds(Context context, SQLiteDatabase db)
    {
        String sql = "SELECT " + idColumn + " FROM " + tableName;
        Cursor cursor = db.rawQuery(sql, null);

        List<Integer> profileIds = new ArrayList<>();

        // This loop runs at most once: moveToFirst is false on an empty result, and otherwise the
        // break on the way out stops it after the inner walk over every row.
        while (cursor.moveToFirst()) {

            if (cursor != null) {
                if (cursor.getCount() > 0)
                {
                    while (cursor.isAfterLast() == false) {
                        int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                        profileIds.add(id);
                        cursor.moveToNext();
                    }
                }
            }
            break;
        }

        cursor.close();
        return profileIds;
    }

    /**
     * Loads every profile in the main table, with its app list, in the order SQLite returns the
     * rows. When excludePaused is true, rows whose paused value is greater than zero are skipped;
     * rows with no paused value are kept.
     */
    public static List<AppBlockingProfile> getSchedules (Context context, boolean excludePaused){
        List<AppBlockingProfile> profiles  = new ArrayList<>();

        String sql = "SELECT * FROM " + tableName;
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        // Same single-pass pattern as getIds: an empty table never enters the loop, and the break
        // ends it after all rows have been walked.
        while (cursor.moveToFirst()) {

            if (cursor != null) {
                if (cursor.getCount() > 0)
                {
                    while (cursor.isAfterLast() == false) {
                        boolean paused = false;

                        if (cursor.getInt(cursor.getColumnIndex(isPausedColumn)) > 0)
                        {
                            paused = true;
                        }

                        // paused profiles are skipped only when excludePaused is set
                        if (excludePaused == true && paused == true) {}
                        else
                        {
                            // The id is read first so that fromCursor can fetch the app list for
                            // this row before building the profile.
                            int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                            AppBlockingProfile blockingProfile = fromCursor(cursor, context, id);
                            profiles.add(blockingProfile);
                        }

                        cursor.moveToNext();
                    }
                }
                break;
            }
        }
        cursor.close();
        return profiles;
    }

    /**
     * Returns the profile with this id and its app list, or null when no row matches.
     */
    public static AppBlockingProfile getById(Context context, int id)
    {
        // The id is compared as quoted text, which SQLite converts to a number for the integer
        // key, so an id of 5 matches the row with id 5.
        String sql = "SELECT * FROM " + tableName + " WHERE " + idColumn + " = '" + String.valueOf(id) + "' ";
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToFirst()) {

            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    // Only the first row is used; the id is the primary key, so at most one row
                    // can match.
                    AppBlockingProfile profile = AppBlockingProfile.fromCursor(cursor, context, id);
                    cursor.close();
                    return profile;
                }
                break;
            }
        }

        cursor.close();
        return null;
    }

    /**
     * Returns a profile that has only profileId set and every other field at its default (0, false
     * or null), or null when the table is empty. There is no ORDER BY, so the row picked is
     * whichever SQLite returns first.
     */
    public static AppBlockingProfile getFirst(SQLiteDatabase db)
    {
        AppBlockingProfile profile = null;
        String sql = "SELECT " + idColumn + " FROM " + tableName;
        Cursor cursor = db.rawQuery(sql, null);



        while (cursor.moveToFirst()) {

            if (cursor != null) {
                if (cursor.getCount() > 0)
                {
                    profile = new AppBlockingProfile();
                    profile.setProfileId(cursor.getInt(cursor.getColumnIndex(idColumn)));
                }

                break;
            }

        }

        cursor.close();
        return profile;
    }

    /**
     * Counts rows by running a full SELECT and reading the cursor's row count.
     */
    public static int count (Context context){
        String sql = "SELECT * FROM " + tableName;
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {

            int count = cursor.getCount();
            cursor.close();
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Used only by fromCursor. Unlike the public constructor, it also takes the stored id and the
     * app list.
     */
    private AppBlockingProfile(String profileName
            , int profileId
            , int eveningStartHour
            , int eveningStartMinute
            , int morningEndHour
            , int morningEndMinute
            , int eveningStartHourB
            , int eveningStartMinuteB
            , int morningEndHourB
            , int morningEndMinuteB
            , boolean paused
            , boolean allDay
            , boolean appApps
            , boolean persistive
            , int snoozes
            , int wins
            , int blocks
            , boolean monday
            , boolean tuesday
            , boolean wednesday
            , boolean thursday
            , boolean friday
            , boolean saturday
            , boolean sunday
            , boolean phoneBlock
            , boolean canPause
            , boolean sleepingSchedule
            ,List<InstalledApp> apps)
    {
        this.profileName = profileName;
        this.profileId = profileId;
        this.eveningStartHour = eveningStartHour;
        this.eveningStartMinute = eveningStartMinute;
        this.morningEndHour = morningEndHour;
        this.morningEndMinute = morningEndMinute;
        this.eveningStartHourB = eveningStartHourB;
        this.eveningStartMinuteB = eveningStartMinuteB;
        this.morningEndHourB = morningEndHourB;
        this.morningEndMinuteB = morningEndMinuteB;
        this.canPause = canPause;
        this.paused = paused;
        this.allDay = allDay;
        this.appApps = appApps;
        this.persistive=persistive;
        this.snoozes = snoozes;
        this.wins = wins;
        this.blocks = blocks;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
        this.phoneBlock = phoneBlock;
        this.sleepingSchedule = sleepingSchedule;
        this.apps = apps;
    }

    /**
     * Leaves every field at its default; getFirst uses it to carry only an id.
     */
    public AppBlockingProfile() {
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    /**
     * Creates the main table through the helper. The id autoincrements, and canPause defaults to 1
     * so rows inserted without it read as true.
     */
    public static void createTable(SQLiteDatabase db, AppTimerDbHelper helper)
    {
        helper.createTable(db, tableName, idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                , profileNameColumn + " TEXT"
                , eveningStartHourColumn + " INTEGER"
                , eveningStartMinuteColumn + " INTEGER"
                , morningEndHourColumn + " INTEGER"
                , morningEndMinuteColumn + " INTEGER"
                , eveningStartHourBColumn + " INTEGER"
                , eveningStartMinuteBColumn + " INTEGER"
                , morningEndHourBColumn + " INTEGER"
                , morningEndMinuteBColumn + " INTEGER"
                , blocksColumn + " INTEGER"
                , snoozesColumn + " INTEGER"
                , winsColumn + " INTEGER"
                , isPersistiveColumn + " INTEGER"
                , isPausedColumn + " INTEGER"
                , isPhoneBlockColumn + " INTEGER"
                , isAppAppsColumn + " INTEGER"
                , isAllDayColumn + " INTEGER"
                , isMonColumn + " INTEGER"
                , isTueColumn + " INTEGER"
                , isWedColumn + " INTEGER"
                , isThurColumn + " INTEGER"
                , isFriColumn + " INTEGER"
                , isSatColumn + " INTEGER"
                , canPauseColumn + " INTEGER DEFAULT 1"
                , isSleepingScheduleColumn + " INTEGER"
                , isSunColumn + " INTEGER");
    }

    /**
     * Declares the same columns in the same order as createTable, which restoreFromTempTrial's
     * positional INSERT ... SELECT * depends on.
     */
    public static void createTempTable(SQLiteDatabase db, AppTimerDbHelper helper)
    {
        helper.createTable(db, tempTrialTableName, idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
            , profileNameColumn + " TEXT"
                , eveningStartHourColumn + " INTEGER"
                , eveningStartMinuteColumn + " INTEGER"
                , morningEndHourColumn + " INTEGER"
                , morningEndMinuteColumn + " INTEGER"
                , eveningStartHourBColumn + " INTEGER"
                , eveningStartMinuteBColumn + " INTEGER"
                , morningEndHourBColumn + " INTEGER"
                , morningEndMinuteBColumn + " INTEGER"
            , blocksColumn + " INTEGER"
            , snoozesColumn + " INTEGER"
            , winsColumn + " INTEGER"
            , isPersistiveColumn + " INTEGER"
            , isPausedColumn + " INTEGER"
            , isPhoneBlockColumn + " INTEGER"
            , isAppAppsColumn + " INTEGER"
            , isAllDayColumn + " INTEGER"
            , isMonColumn + " INTEGER"
            , isTueColumn + " INTEGER"
            , isWedColumn + " INTEGER"
            , isThurColumn + " INTEGER"
            , isFriColumn + " INTEGER"
            , isSatColumn + " INTEGER"
            , canPauseColumn + " INTEGER DEFAULT 1"
            , isSleepingScheduleColumn + " INTEGER"
            , isSunColumn + " INTEGER");
    }

    /**
     * Deletes every temp-trial row and leaves the main table untouched.
     */
    public static void clearTempTable(SQLiteDatabase db){
        db.delete(tempTrialTableName,null,null);
    }

    /**
     * The getters below return the stored fields unchanged; save reads every one of them except
     * getPaused and getApps.
     */
    public boolean getAllDay() {
        return this.allDay;
    }

    public boolean getCanPause() {
        return this.canPause;
    }

    public boolean getFriday() {
        return this.friday;
    }

    public boolean getMonday() {
        return this.monday;
    }

    public boolean getPaused() {
        return this.paused;
    }

    public boolean getPersistive() {
        return this.persistive;
    }

    public boolean getSaturday() {
        return this.saturday;
    }

    public boolean getSleepingSchedule() {
        return this.sleepingSchedule;
    }

    public boolean getSunday() {
        return this.sunday;
    }

    public boolean getThursday() {
        return this.thursday;
    }

    public boolean getTuesday() {
        return this.tuesday;
    }

    public boolean getWednesday() {
        return this.wednesday;
    }

    public boolean getPhoneBlock() {
        return this.phoneBlock;
    }

    /**
     * Changes only this object; updateWins is what writes wins to the table.
     */
    public void setWins(int wins) {
        this.wins = wins;
    }
    /**
     * Null unless the profile came from fromCursor.
     */
    public List<InstalledApp> getApps() { return this.apps;}

    public int getBlocks() { return this.blocks; }
    public int getMorningEndHour()  {return this.morningEndHour;}
    public int getMorningEndHourB()  {return this.morningEndHourB;}
    public int getMorningEndMinute() {return this.morningEndMinute;}
    public int getMorningEndMinuteB() {return this.morningEndMinuteB;}

    /**
     * Returns 0 for a profile built with the public constructor until setProfileId is called.
     */
    public int getProfileId() { return this.profileId;}

    public String getProfileName() {return this.profileName;}

    public int getSnoozes() {return this.snoozes;}

    public int getEveningStartHour() {return this.eveningStartHour;}
    public int getEveningStartHourB() {return this.eveningStartHourB;}
    public int getEveningStartMinute() {return this.eveningStartMinute;}
    public int getEveningStartMinuteB() {return this.eveningStartMinuteB;}

    public int getWins() {return this.wins;}
    public boolean getAppApps() {return this.appApps;}
}
