/*
 * Opens and versions the app's SQLite database, app_timer.db at schema version 71, through one
 * shared helper instance. Construction opens a writable connection, so Android runs onCreate for a
 * new file or onUpgrade for an older one. onCreate builds every table and then writes defaults,
 * while onUpgrade replays each numbered step above the stored version. Most table work is handed
 * to model and blocking classes, which call back into createTable here to issue CREATE TABLE IF
 * NOT EXISTS. The class itself keeps the initial-date table, builds the list of day strings from
 * the first recorded day to today, and forwards usage, indicator and time-saving reads and writes
 * to the model classes.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.apps_blocking.AppsBlockingExtraTables;
import com.app.floatingapptimer.com.model.AppBlocking;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.BubbleTimerPurchase;
import com.app.floatingapptimer.com.model.FeatureSettings;
import com.app.floatingapptimer.com.model.IndicatorSettings;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.NotificationLogContinousUse;
import com.app.floatingapptimer.com.model.NotificationLogSignificantApps;
import com.app.floatingapptimer.com.model.PhoneBlocking;
import com.app.floatingapptimer.com.model.Stars;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.model.TimeSavingAward;
import com.app.floatingapptimer.com.model.TimeSavingLog;
import com.app.floatingapptimer.com.model.UsageStatsSavedLocallyDates;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.model.UserDayStartTime;
import com.app.floatingapptimer.com.model.WorkMode;

import app.blocking.AllowedBlockStore;
import app.charts.AdRewardFeaturesTable;
import app.util.DateFormats;
import app.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppTimerDbHelper extends SQLiteOpenHelper {
    /**
     * The shared helper returned by getInstance. init overwrites it, so callers that kept the
     * previous object keep using that object.
     */
    private static AppTimerDbHelper instance;
    /**
     * Installed-app settings fetched once in the constructor and passed to InstalledAppData when
     * today's usage is read.
     */
    public InstalledAppsHelper appSettings;
    Context context;
    /**
     * The writable connection opened in the constructor. Methods below mostly call
     * getReadableDatabase or getWritableDatabase again instead of using this field.
     */
    SQLiteDatabase database;
    /**
     * Today's date in dd-MM-yyyy, computed once in the constructor. It stays fixed for this
     * instance, even across midnight, and is used as the end of getDateRange and as the fallback
     * date.
     */
    private String today;
    /**
     * The day-string pattern shared by the initial-date table, getDateRange and getDayIndex.
     * Stored dates must use it for parsing and comparison to match.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private static String logPrefix = "AppTimerDbHelper, ";
    /**
     * Table and column names for the initial-date table. They are static so the static
     * saveFirstDayWithDate can use them without an instance.
     */
    static String initialDateTable = "tblInitialDateTable";
    static String initialDateColumn = "initialDate";
    static String firstDayColumn = "first_day_with_date";
    static String idColumn = "id";

    /**
     * Seeds a new database. It runs only from onCreate, after createTables, because every call
     * writes into a table that must already exist.
     */
    private void writeDefaultData(SQLiteDatabase database) {
        IndicatorSettings.setDefaultIndicatorSettings(database);
        insertInitialDate(database);
        Stars.writeInitialData(database);
        UserDayStartTime.writeInitialData(database);
        FeatureSettings.writeDefaults(database);
        InstalledAppData.presetStayOffGoodApp(database);
    }

    /**
     * Upgrade step for databases below version 19. It adds the phone and app blocking tables that
     * createTables builds for new installs.
     */
    private void createBlockingTables(SQLiteDatabase database) {
        PhoneBlocking.createTable(database, this);
        AppBlocking.createTable(database, this);
    }

    /**
     * Adds the first_day_with_date column to tblInitialDateTable if it is missing.
     */
    private void addFirstDayColumnIfMissing(SQLiteDatabase database) {
        // The cursor reports the table's column names even when the table holds no rows, so the
        // check works on an empty table.
        Cursor cursor = database.rawQuery("SELECT * FROM " + initialDateTable, null);
        // getColumnIndex returns a negative value when the column is absent. The ALTER runs only
        // then, so running this step again does not fail on a duplicate column.
        if (cursor.getColumnIndex(firstDayColumn) < 0) {
            database.execSQL("ALTER TABLE " + initialDateTable + " ADD COLUMN " + firstDayColumn + " TEXT");
        }
        cursor.close();
    }

    /**
     * Upgrade step for databases below version 33. It adds the blocking-profile table and its
     * lookup table.
     */
    private void createAppsBlockingTables(SQLiteDatabase database) {
        AppBlockingProfile.createTable(database, this);
        AppsBlockingExtraTables.createLookupTable(database, this);
    }

    /**
     * Upgrade step for databases below version 34. It creates the feature-settings table and then
     * writes its default rows.
     */
    private void recreateFeatureSettings(SQLiteDatabase database) {
        FeatureSettings.createTable(database, this);
        FeatureSettings.writeDefaults(database);
    }


    /**
     * Lazily creates the shared helper with the application context, so the helper never holds on
     * to an Activity. The check is not synchronized.
     */
    public static AppTimerDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppTimerDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Writes the first day with data into the initial-date table.
     */
    public static void saveFirstDayWithDate(SQLiteDatabase database, String date) {
        // Only the first_day column is set, so any row this writes or inserts has no initialDate
        // value.
        ContentValues values = new ContentValues();
        values.put(firstDayColumn, date);
        database.insert(initialDateTable, null, values);

        // Set the value on the first row; insert it if that row does not exist
        int rowsAffected = database.update(initialDateTable, values, idColumn + " = ?", new String[] {String.valueOf(1)});
        if (rowsAffected == 0) {
            database.insertWithOnConflict(initialDateTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Private so that instances come only from getInstance or init. The version number 71 passed
     * to super is what triggers onUpgrade on older files.
     */
    private AppTimerDbHelper(Context context) {
        super(context, "app_timer.db", null, 71);
        // Must be assigned before getWritableDatabase below, because onCreate and onUpgrade run
        // during that call and pass context to AppCategory and AppBlockingProfile.
        this.context = context;
        // Opening the connection here is what runs onCreate or onUpgrade. Any failure there
        // surfaces from this constructor.
        database = getWritableDatabase();
        appSettings = InstalledAppsHelper.getInstance(context);
        // Formats the current time with the dd-MM-yyyy pattern, so today holds a date with no time
        // part.
        today = dateFormat.format(new Date());  // Now

        Logger.info(logPrefix + "Database version: " + database.getVersion());

    }


    /**
     * Adds a row holding today's date as the initial date. The id column autoincrements, and on a
     * new database this is the table's only row.
     */
    private void insertInitialDate(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        String initialDate = dateFormat.format(new Date());
        values.put(initialDateColumn, initialDate);
        database.insert(initialDateTable, null, values);
    }

    /**
     * Unlike getInstance, this always builds a new helper and uses the given context as is,
     * replacing any earlier instance.
     */
    public static void init(Context context) {
        Logger.info("AppTimerDbHelper, init");
        instance = new AppTimerDbHelper(context);
    }

    public static boolean columnExists(String table, String column, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String columnName = cursor.getString(1);
                    // The comparison is an exact, case-sensitive string match against the stored
                    // column name.
                    if (columnName.equals(column)) {
                        cursor.close();
                        return true;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return false;
    }


    /**
     * Builds the complete current schema for a new install, so onUpgrade never runs for it. Each
     * table that an upgrade step adds must also be listed here.
     */
    private void createTables(SQLiteDatabase database) {
        Logger.info("userTableTest, " + logPrefix + "createTables");
        IndicatorSettings.createTable(database, this);
        InstalledAppData.createTable(database, this);
        InstalledAppData.createTableAppSettings(database, this);
        User.createTable(database, this);
        createInitialDateTable(database);
        Stars.createTable(database, this);
        UserDayStartTime.createTable(database, this);
        BubbleTimerPurchase.createTable(database, this);
        TimeSaving.createTable(database, this);
        WorkMode.createTable(database, this);
        NotificationLogContinousUse.createTable(database, this);
        NotificationLogSignificantApps.createTable(database, this);
        TimeSavingAward.createTable(database, this);
        PhoneBlocking.createTable(database, this);
        AppBlocking.createTable(database, this);
        AppBlockingProfile.createTable(database, this);
        AppsBlockingExtraTables.createLookupTable(database, this);
        FeatureSettings.createTable(database, this);
        AdRewardFeaturesTable.createTable(database, this);
        UsageStatsSavedLocallyDates.createTable(database, this);
        TimeSavingLog.createTable(database, this);
        AppLimitBlock.createTable(database, this);
        // The category and lookup tables are created before insertDefaultCategories, which writes
        // into them and needs the context that the constructor sets.
        AppCategory.createCategoryTable(database, this);
        AppCategory.createLookupTable(database, this);
        AppCategory.insertDefaultCategories(database, context);
        AppSessionBlock.createTable(database, this);
        AllowedBlockStore.createTable(database, this);
        AppSessionBlock.createTableTempTrial(database, this);
        AppLimitBlock.createTableTempTrial(database, this);
        AppBlockingProfile.createTempTable(database, this);
        AppsBlockingExtraTables.createTempTable(database, this);
    }

    public void saveUser(User user) {
        Logger.logCreatingUserAndSaving(logPrefix + "saveUser, user name: " + user.getName());
        User.saveUser(user, getWritableDatabase());
    }

    /**
     * Parses the first day and today, then steps one day at a time from the start until the day
     * after today. Example: a first day three days before today yields four strings, oldest first.
     * A first day later than today yields an empty list.
     */
    public List<String> getDateRange() {
        List<String> dateRange = new ArrayList<>();
        String firstDayInArray = getFirstDay();

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = dateFormat.parse(firstDayInArray); // The earliest date (inclusive)
            endDate = dateFormat.parse(today); // Today (inclusive)
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(endDate);
        // Moving the end one day forward lets the strict before() check still emit today itself.
        calendar2.add(Calendar.DAY_OF_YEAR, 1); // so end date will also be included in the date range

        // Both dates were parsed from day-only strings, so both sit at midnight and the loop stops
        // after exactly one entry per day.
        while (calendar.before(calendar2)) {
            dateRange.add(dateFormat.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_YEAR, 1); // move to the next day
        }
        return dateRange;
    }


    /**
     * Returns the stored first day with data, or the initial date when it is null or empty.
     */
    public String getFirstDay() {
        String countQuery = "SELECT * FROM " + initialDateTable;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);

        if (cursor.moveToFirst()) {
            String firstDay = cursor.getString(cursor.getColumnIndex(firstDayColumn));
            // The null check comes first because calling equals on a null value would throw.
            if (firstDay == null) {
                String inititalDate = cursor.getString(cursor.getColumnIndex(initialDateColumn));
                cursor.close();
                return inititalDate;
            } else if (firstDay.equals("")) {
                String inititalDate = cursor.getString(cursor.getColumnIndex(initialDateColumn));
                cursor.close();
                return inititalDate;
            }
            cursor.close();
            return firstDay;
        }
        cursor.close();
        return today; // Fallback to todays date if first date can't be retrieved
    }

    /**
     * Returns the initialDate column of the first row returned, or the cached today when the table
     * has no rows.
     */
    public String getInitialDate() {
        String countQuery = "SELECT * FROM " + initialDateTable;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);

        if (cursor.moveToFirst()) {
            String inititalDate = cursor.getString(cursor.getColumnIndex(initialDateColumn));
            cursor.close();
            return inititalDate;
        }
        cursor.close();
        return today; // Fallback to todays date if first date can't be retrieved
    }

    /**
     * Joins the column definitions into one CREATE TABLE IF NOT EXISTS statement, adding a comma
     * after each trimmed definition except the last unless it already ends with one. Example: ("id
     * INTEGER", "name TEXT ") gives "id INTEGER,name TEXT". A null table name does nothing. Errors
     * are logged and swallowed, so callers cannot tell whether the table was created.
     */
    public void createTable(SQLiteDatabase database, String tableName, String... columns) {
        if (tableName != null) {
            String columnLines = "";
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i].trim();

                if (i < columns.length - 1) {
                    if (!column.endsWith(",")) {
                        column = column + ",";
                    }
                }
                columnLines = columnLines + column;
            }
            try {
                // A null database means the call came from outside an open-helper callback, so it
                // opens its own writable connection.
                if (database == null) {
                    getWritableDatabase().execSQL(String.format("CREATE TABLE IF NOT EXISTS %s(%s);", tableName, columnLines));
                } else {
                    database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(" + columnLines + ");");
                }
            } catch (Exception e) {
                Logger.error("EXCEPTION ON CREATING TABLE: " + e.toString() + ":::" + tableName);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables first, defaults second: writeDefaultData inserts into tables that createTables
        // has just made.
        createTables(db);
        writeDefaultData(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            upgradeVersion2(db);
        }

        if (oldVersion < 3) {
            upgradeVersion3(db);
        }

        if (oldVersion < 4) {
            upgradeVersion4(db);
        }

        if (oldVersion < 5) {
            createTimeSavingTable(db);
        }

        if (oldVersion < 6) {
            createWorkModeTable(db);
        }

        if (oldVersion < 7) {
            upgradeVersion7(db);
        }

        if (oldVersion < 8) {
            createNotificationContinousTable(db);
        }

        if (oldVersion < 9) {
            createNotificationSignificantTable(db);
        }

        if (oldVersion < 10) {
            upgradeVersion10(db);
        }
        if (oldVersion < 11) {
            upgradeVersion11(db);
        }

        if (oldVersion < 12) {
            upgradeVersion12(db);
        }

        if (oldVersion < 13) {
            upgradeVersion13(db);
        }

        if (oldVersion < 14) {
            upgradeVersion14(db);
        }

        if (oldVersion < 15) {
            createTimeSavingAwardTable(db);
        }

        // There is no block for version 16, so a database at version 15 or 16 goes straight to the
        // version-17 step.
        if (oldVersion < 17){
            upgradeToVersion17(db);
        }
        if (oldVersion < 18){
            upgradeToVersion18(db);
        }

        if (oldVersion < 19){
            createBlockingTables(db);
        }

        if (oldVersion < 20){
            upgradeVersion20(db);
        }

        // Thresholds jump from 20 to 27, so a database at any version from 20 to 26 runs both of
        // these User column additions.
        if (oldVersion < 27){
            User.addLocalTrialStartColumn(db);
            User.addFinishedOnBoardingFinishedColumn(db);
        }

        if (oldVersion < 28){
            addFirstDayColumnIfMissing(db);
        }

        if (oldVersion < 33){
            createAppsBlockingTables(db);
        }
        if (oldVersion < 34) {
            recreateFeatureSettings(db);
        }
        if (oldVersion < 35){
            upgradeVersion35(db);
        }
        if (oldVersion < 37){
            upgradeVersion37(db);
        }
        if (oldVersion < 38){
            upgradeVersion38(db);
        }
        if (oldVersion < 39){
            upgradeVersion39(db);
        }
        if (oldVersion < 40){
            upgradeVersion40(db);
        }
        if (oldVersion < 41){
            upgradeVersion41(db);
        }
        if (oldVersion < 43) {
            createUsageStatsTable(db);
        }
        if (oldVersion < 44) {
            createTimeSavingLogTable(db);
        }
        if (oldVersion < 45) {
            createAppLimitTable(db);
        }
        if (oldVersion < 46) {
            upgradeToVersion46(db);
        }
        // Same three calls, in the same order, as in createTables, so upgraded and fresh databases
        // end up with the same category tables.
        if (oldVersion < 48) {
            AppCategory.createCategoryTable(db, this);
            AppCategory.createLookupTable(db, this);
            AppCategory.insertDefaultCategories(db, context);
        }
        if (oldVersion < 49) {
            AppLimitBlock.upgrade49(db);
        }
        if (oldVersion < 50) {
            AppSessionBlock.createTable(db, this);
        }
        // Columns are upgraded before presetStayOffGoodApp writes its preset, matching the order
        // onCreate uses.
        if (oldVersion < 53) {
            InstalledAppData.upgradeToVersion53(db);
            InstalledAppData.presetStayOffGoodApp(db);
        }
        if (oldVersion < 54) {
            AdRewardFeaturesTable.addExpiresColumn(db);
        }
        if (oldVersion < 55) {
            AppBlockingProfile.addPhoneBlockColumn(db);
        }
        if (oldVersion < 56) {
            AppLimitBlock.upgrade56(db);
        }
        if (oldVersion < 57) {
            AppLimitBlock.upgrade57(db);
            AppSessionBlock.upgrade57(db);
        }
        // The table is created first so that restoreLatestBlock has somewhere to write.
        if (oldVersion < 59) {
            AllowedBlockStore.createTable(db, this);
            AllowedBlockStore.restoreLatestBlock(db);
        }
        if (oldVersion < 60) {
            AppSessionBlock.upgrade60(db);
        }
        if (oldVersion < 65) {
            AppBlockingProfile.addHourBColumns(db, context);
        }
        if (oldVersion < 66) {
            AppBlockingProfile.addPausedColumn(db, context);
            AppLimitBlock.upgrade66(db, context);
            AppSessionBlock.upgrade66(db, context);
        }
        if (oldVersion < 67) {
            TimeSaving.upgrade67(db, context);
        }
        if (oldVersion < 69) {
            AppSessionBlock.upgrade68(db);
            AppLimitBlock.upgrade68(db);
            AppBlockingProfile.addCanPauseColumn(db);
        }
        if (oldVersion < 70) {
            AppBlockingProfile.addSleepingScheduleColumn(db);
        }
        // These are the same four temp-table calls that close createTables, which brings upgraded
        // databases level with new ones at version 71.
        if (oldVersion < 71) {
            AppSessionBlock.createTableTempTrial(db, this);
            AppLimitBlock.createTableTempTrial(db, this);
            AppBlockingProfile.createTempTable(db, this);
            AppsBlockingExtraTables.createTempTable(db, this);
        }
    }


    /**
     * Checks whether the initial date is today's date.
     * @return true if initial date is today's date, false otherwise
     */
    public boolean isInitialDateToday() {
        // Compares against DateFormats.dateFormat, not this class's dateFormat, so the result is
        // true only when the stored string matches that formatter's output for the current time
        // exactly.
        if ((this.getInitialDate()).equals(DateFormats.dateFormat.format(new Date()))) {
            return true;
        }
        return false;
    }

    /**
     * ----------------------------------------
     * Updates to make for existing users
     * ----------------------------------------
     */

    private void upgradeVersion10(SQLiteDatabase db) {
    }

    /**
     * Version-11 step, handled entirely by User.
     */
    private void upgradeVersion11(SQLiteDatabase db) {
        User.upgradeVersion11(db);
    }

    private void upgradeVersion12(SQLiteDatabase db) {
    }

    private void upgradeVersion13(SQLiteDatabase db) {
    }

    /**
     * Version-14 step, handled entirely by TimeSaving.
     */
    private void upgradeVersion14(SQLiteDatabase db) {
        TimeSaving.upgradeVersion14(db);
    }

    /**
     * Upgrade step for databases below version 15. It adds the award table that createTables
     * already builds for new installs.
     */
    private void createTimeSavingAwardTable(SQLiteDatabase db) {
        TimeSavingAward.createTable(db, this);
    }

    /**
     * The version-17 and version-18 steps both change the award table through TimeSavingAward.
     */
    private void upgradeToVersion17(SQLiteDatabase db) {
        TimeSavingAward.upgradeToVersion17(db);
    }

    private void upgradeToVersion18(SQLiteDatabase db) {
        TimeSavingAward.upgradeToVersion18(db);
    }

    /**
     * Version-2 step: the earliest migration, run first by onUpgrade for the oldest databases.
     */
    private void upgradeVersion2(SQLiteDatabase db) {
        Stars.upgradeVersion2(db);
    }

    private void upgradeVersion20(SQLiteDatabase db) {
    }

    /**
     * Version-3 step: runs after the Stars step of version 2.
     */
    private void upgradeVersion3(SQLiteDatabase db) {
        User.upgradeVersion3(db);
    }

    /**
     * Version-35 step, handled entirely by InstalledAppData.
     */
    private void upgradeVersion35(SQLiteDatabase database) {
        InstalledAppData.upgradeToVersion35(database);
    }

    /**
     * Version-37 step: adds a column to the blocking-profile table created by the version-33 step.
     */
    private void upgradeVersion37(SQLiteDatabase db) {
        AppBlockingProfile.addPersistiveColumn(db);
    }

    /**
     * Version-38 step: creates the ad-reward table, whose expiry column is added later by the
     * version-54 step.
     */
    private void upgradeVersion38(SQLiteDatabase db) {
        AdRewardFeaturesTable.createTable(db, this);
    }

    /**
     * The version-4, version-39 and version-40 steps all change indicator settings through
     * IndicatorSettings.
     */
    private void upgradeVersion39(SQLiteDatabase db) {
        IndicatorSettings.upgradeVersion39(db);
    }

    private void upgradeVersion4(SQLiteDatabase db) {
        IndicatorSettings.upgradeVersion4(db);
    }

    private void upgradeVersion40(SQLiteDatabase db) {
        IndicatorSettings.upgradeVersion40(db);
    }

    private void upgradeVersion41(SQLiteDatabase db) {
    }

    /**
     * Upgrade step for databases below version 43.
     */
    private void createUsageStatsTable(SQLiteDatabase db) {
        UsageStatsSavedLocallyDates.createTable(db, this);
    }

    /**
     * Upgrade step for databases below version 44.
     */
    private void createTimeSavingLogTable(SQLiteDatabase db) {
        TimeSavingLog.createTable(db, this);
    }

    /**
     * Upgrade step for databases below version 45. Later steps at versions 49, 56, 57, 66 and 69
     * alter this same table.
     */
    private void createAppLimitTable(SQLiteDatabase db) {
        AppLimitBlock.createTable(db, this);
    }

    /**
     * Version-46 step: it passes this helper along so that FeatureSettings can call back into
     * createTable.
     */
    private void upgradeToVersion46(SQLiteDatabase db) {
        FeatureSettings.upgradeToVersion46(db, this);
    }

    /**
     * Upgrade step for databases below version 5. Version 14 and version 67 later change this
     * table.
     */
    private void createTimeSavingTable(SQLiteDatabase db) {
        TimeSaving.createTable(db, this);
    }

    /**
     * Upgrade step for databases below version 6. The version-7 step below then changes this
     * table.
     */
    private void createWorkModeTable(SQLiteDatabase db) {
        WorkMode.createTable(db, this);
    }

    private void upgradeVersion7(SQLiteDatabase db) {
        WorkMode.upgradeVErsion7(db);
    }

    /**
     * Upgrade steps for databases below versions 8 and 9 each add one notification-log table.
     */
    private void createNotificationContinousTable(SQLiteDatabase db) {
        NotificationLogContinousUse.createTable(db, this);
    }

    private void createNotificationSignificantTable(SQLiteDatabase db) {
        NotificationLogSignificantApps.createTable(db, this);
    }


    /**
     * An autoincrementing id plus two date columns. The trailing space in the middle definition is
     * removed by createTable's trim.
     */
    private void createInitialDateTable(SQLiteDatabase db) {
        createTable(db,
                initialDateTable,
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                initialDateColumn + " TEXT ",
                firstDayColumn + " TEXT");
    }

    /**
     * Formats the calendar's day with dd-MM-yyyy and returns that day's total from
     * InstalledAppData, narrowed from long to int.
     */
    public int getDayIndex(Calendar cal) {
        String date = dateFormat.format(cal.getTime());
        return (int) getTotalTimesForDate(date);
    }

    /**
     * Writes through a freshly obtained writable connection rather than the cached database field.
     */
    public void saveTimeSaving(TimeSaving timeSaving) {
        TimeSaving.saveStartTimeSavingForApp(getWritableDatabase(), timeSaving);
    }

    public List<String> getAllAppNames() {
        return InstalledAppData.getAllAppsEverRecorded(getReadableDatabase());
    }

    public InstalledAppData getAppUsageForDate(String appName, String date) {
        return InstalledAppData.getAppsTimeAndTimesOpenedForDate(getReadableDatabase(), date, appName);
    }

    public InstalledAppData getAppUsageToday(String appName) {
        // Uses the cached today, so after midnight a long-lived instance still reports the day it
        // was created on.
        return InstalledAppData.getAppsTimeToday(getReadableDatabase(), appName, today, this.appSettings);
    }

    public IndicatorSettings getIndicatorSettings(Context context) {
        return IndicatorSettings.getIndicatorSettings(this.getReadableDatabase(), context);
    }


    public InstalledAppData getTotalTimeForApp(String appName, Context c) {
        // Looks up the installed-apps helper from the given context each time, instead of using
        // the cached appSettings.
        return InstalledAppData.getTotalTimeForApp(this.getReadableDatabase(), appName, InstalledAppsHelper.getInstance(c));
    }

    public boolean wasAppRunOnDate(String selectedDate) {
        return InstalledAppData.wasAppRunOnDate(this.getReadableDatabase(), selectedDate);
    }

    public long getTotalTimesForDate(String date) {
        return InstalledAppData.getTotalTimesForDate(this.getReadableDatabase(), date);
    }

    /**
     * Persists the indicator's on/off flag through IndicatorSettings.
     */
    public void setIndicatorEnabled(boolean isEnabled) {
        IndicatorSettings.saveIndicatorEnabled(this.getWritableDatabase(), isEnabled);
    }

    public void deleteAllUsageData() {
        // Removes recorded usage for every app and every date, handing the database returned by
        // getReadableDatabase to InstalledAppData.
        InstalledAppData.deleteDataAlltimeAllApps(this.getReadableDatabase());
    }
}
