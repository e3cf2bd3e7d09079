/*
 * Computes star counts for app usage and keeps one row per calendar date in the tblStars SQLite
 * table. collectStarsToDate loads a starting row into the shared working record tempStarsRecord
 * through readCurrentRecordedStars. It then walks day by day up to today:
 * checkLimitStarsOnThisDate adds that day's readings to the running totals, and saveStarsForDate
 * writes those cumulative totals under the day's date. Static readers such as getLastAverageScore
 * and getWorstTimeEver read the last row their query returns. Other static methods create, seed
 * and upgrade the table, and return Stars objects holding only a date and an average for listing.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.txusballesteros.bubbles.BubblesLogger;

import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Instances built with a Context drive the calculation, while instances from the private
 * constructor only carry field values, either as the working record or as list entries.
 */
public class Stars {

    /**
     * Working record shared by readCurrentRecordedStars, checkLimitStarsOnThisDate and
     * saveStarsForDate; it stays null until collectStarsToDate has run, so getWorstTimeDate needs
     * that call, or getAllStars, to have happened first.
     */
    private Stars tempStarsRecord;
    static String TAG = "Stars, ";
    private static final String COL_ID = "id";
    private static final String TABLE_NAME = "tblStars";

    private static final String COL_RECORDED_DATE = "recorded_date";
    private static final String COL_LIMIT_STARS_TO_DATE = "limit_stars_to_date";
    private static final String COL_STREAK_TO_DATE = "streak_to_date";
    private static final String COL_WORSE_TIME_DATE = "worst_time_date";
    private static final String COL_WORSE_TIME_SECONDS = "worst_time_seconds";
    private static final String COL_FOR_AVERAGE_NUMBER_RECORDINGS = "for_average_number_recordings";
    private static final String COL_BELOW_AVERAGE_STARS_TO_DATE = "below_average_stars_to_date";
    private static final String COL_BELOW_MAX_STARS_TO_DATE = "below_max_stars_to_date";
    private static final String COL_FOR_AVERAGE_TOTAL_TIMES = "for_average_total_times";
    private static final String COL_CURRENT_AVERAGE_FOR_DATE = "current_average_for_date";
    private Context context;

    private String starsRecordedDate;
    private int limitStarsNumberToDate;
    private String worseTimeTodateDate;
    private long worseTimeTodateSeconds;
    private long forAverageTotalTimeOfRecordings;
    private int forAverageNumberOfRecordings;
    private int streakNumberForDate;
    private int belowAverageStarsToDate;
    private int belowMaxStarsToDate;
    /**
     * Day-level pattern with two-digit day and month, used for both date columns, so the
     * date-keyed update in saveStarsForDate only matches strings written with this same pattern.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private int currentAverageForDate;


    /**
     * Every instance method that opens the database uses this context; the private constructor
     * leaves it null, so only instances made here can run the calculation.
     */
    public Stars(Context context) {
        this.context = context;
    }

    private Stars(){
        super();
    }

    /**
     * Reads the last saved record and collects the stars of every day after it, saving a record per day.
     */
    public void collectStarsToDate() {
        collectStarsUntillNow();
    }

    /**
     * Collect Stars record from last saved date until today
     * and save a record for each day in the table
     */
    private void collectStarsUntillNow() {
        try {
            readCurrentRecordedStars();

            Calendar calWorkingDay = Calendar.getInstance();
            calWorkingDay.setTime(dateFormat.parse(tempStarsRecord.getStarsRecordedDate()));
            // Starts the day after the loaded record's date; with several rows the loaded record
            // is the second-to-last one, so the newest row's date is recalculated and its row
            // updated in place.
            calWorkingDay.add(Calendar.DAY_OF_YEAR, 1);
            //Collect all stars since last saving date, until today
            while (!calWorkingDay.after(Calendar.getInstance())) {
                // The loop includes today because the parsed date sits at midnight, which is never
                // after the current moment; e.g. a loaded date two days back yields rows for
                // yesterday and for today.
                checkLimitStarsOnThisDate((Calendar) calWorkingDay.clone(), context);
                // The date is set after the day's totals are added, so the saved row is keyed to
                // the day just processed.
                tempStarsRecord.setStarsRecordedDate(dateFormat.format(calWorkingDay.getTime()));
                saveStarsForDate(context);
                calWorkingDay.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            // When the stored date does not parse, no days are processed and the working record
            // keeps the values just loaded.
            e.printStackTrace();
        }
    }

    /**
     * Writes the cumulative totals of the working record as the row for its recorded date, so
     * running the same day twice overwrites that day's row instead of adding another one.
     */
    private void saveStarsForDate(Context context) {
        BubblesLogger.info(TAG+"saveStarsForDate(), COL_RECORDED_DATE: "+tempStarsRecord.getStarsRecordedDate());

        AppTimerDbHelper mHelper = AppTimerDbHelper.getInstance(context);
        SQLiteDatabase mDb = mHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COL_RECORDED_DATE, tempStarsRecord.getStarsRecordedDate());
        values.put(COL_LIMIT_STARS_TO_DATE, tempStarsRecord.getLimitStarsNumberToDate());
        values.put(COL_STREAK_TO_DATE, tempStarsRecord.getStreakNumberForDate());
        values.put(COL_WORSE_TIME_DATE, tempStarsRecord.getWorseTimeTodateDate());
        values.put(COL_BELOW_AVERAGE_STARS_TO_DATE, tempStarsRecord.getBelowAverageStarsToDate());
        values.put(COL_BELOW_MAX_STARS_TO_DATE, tempStarsRecord.getBelowMaxStarsToDate());
        // Stored average is total seconds over days with readings, truncated; e.g. 5400 seconds
        // over 3 recordings stores 1800.
        values.put(COL_CURRENT_AVERAGE_FOR_DATE, getAverage());
        //For average
        values.put(COL_FOR_AVERAGE_TOTAL_TIMES, tempStarsRecord.getForAverageTotalTimeOfRecordings()); //this value is added every calculation
        values.put(COL_FOR_AVERAGE_NUMBER_RECORDINGS, tempStarsRecord.getForAverageNumberOfRecordings()); //this value is added every calculation

        values.put(COL_WORSE_TIME_SECONDS, tempStarsRecord.getWorseTimeTodateSeconds());

        // Matching on the date string rather than the id keeps one row per day; the insert below
        // only runs when no row has that date and gets a new autoincrement id.
        int rowsAffected = mDb.update(TABLE_NAME, values, COL_RECORDED_DATE + " = ?",
                new String[] { tempStarsRecord.getStarsRecordedDate() });

        if (rowsAffected == 0) {
            mDb.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Loads the starting point for collection into a fresh working record. The table needs at
     * least one row, such as the one writeInitialData inserts. With several rows the counters come
     * from the second-to-last row in cursor order. With a single row only its two dates are kept,
     * every counter restarts at zero, and that date is recalculated and saved.
     */
    private void readCurrentRecordedStars() {
        tempStarsRecord = new Stars();
        AppTimerDbHelper mHelper = AppTimerDbHelper.getInstance(context);

        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        boolean goToTempDate = true;
        cursor.moveToFirst();
        if(cursor.getCount()>1) {
            //use the record before the last one
            cursor.moveToLast();
            cursor.moveToPrevious();
            goToTempDate = false;
        }
        tempStarsRecord.setStarsRecordedDate(cursor.getString(cursor.getColumnIndex(COL_RECORDED_DATE)));
        tempStarsRecord.setLimitStarsNumberToDate(cursor.getInt(cursor.getColumnIndex(COL_LIMIT_STARS_TO_DATE)));
        tempStarsRecord.setStreakNumberForDate(cursor.getInt(cursor.getColumnIndex(COL_STREAK_TO_DATE)));
        tempStarsRecord.setWorseTimeTodateDate(cursor.getString(cursor.getColumnIndex(COL_WORSE_TIME_DATE)));
        tempStarsRecord.setWorseTimeTodateSeconds(cursor.getInt(cursor.getColumnIndex(COL_WORSE_TIME_SECONDS)));
        tempStarsRecord.setForAverageNumberOfRecordings(cursor.getInt(cursor.getColumnIndex(COL_FOR_AVERAGE_NUMBER_RECORDINGS)));
        tempStarsRecord.setForAverageTotalTimeOfRecordings(cursor.getInt(cursor.getColumnIndex(COL_FOR_AVERAGE_TOTAL_TIMES)));
        tempStarsRecord.setBelowAverageStarsToDate(cursor.getInt(cursor.getColumnIndex(COL_BELOW_AVERAGE_STARS_TO_DATE)));
        tempStarsRecord.setBelowMaxStarsToDate(cursor.getInt(cursor.getColumnIndex(COL_BELOW_MAX_STARS_TO_DATE)));

        if(goToTempDate){
            try {
                //Calculate stars for the recorded date and save it again in the database
                //The single row already includes its own date, so start that date from zero totals
                String recordedDate = tempStarsRecord.getStarsRecordedDate();
                String worseDate = tempStarsRecord.getWorseTimeTodateDate();
                tempStarsRecord = new Stars();
                tempStarsRecord.setStarsRecordedDate(recordedDate);
                // Keeping the old worst-time date matters only when this day has no usage, since
                // any positive total beats the reset maximum of zero and replaces the date.
                tempStarsRecord.setWorseTimeTodateDate(worseDate);
                Calendar cal = Calendar.getInstance();
                // Parses with DateFormats.dateFormat, so the stored date string must also match
                // that format.
                cal.setTime(DateFormats.dateFormat.parse(tempStarsRecord.getStarsRecordedDate()));
                checkLimitStarsOnThisDate(cal, context);
                saveStarsForDate(context);
            } catch (ParseException e) {
                cursor.close();
                e.printStackTrace();
                BubblesLogger.error("Stars, readCurrentRecordedStars(), "+e.getMessage());
            }
        }
        cursor.close();
    }

    /**
     * True when the given time is below the last recorded average time
     */
    public static boolean isRunningBelowAverage(Context context, long currentTimeTaken) {
        // Uses total over count from the newest row; with no rows or a zero count the average is
        // 0, so no non-negative time counts as below it.
        int averageSeconds = (int) getLastAverageScore(context);
        return averageSeconds > currentTimeTaken;
    }

    public static boolean isRunningBelowHighestEver(Context context, long currentTimeTaken) {
        // The comparison is strict: a time equal to the stored worst total is not below it, and
        // with an empty table the worst is 0.
        int worthSeconds = getWorstTimeEver(context);
        return worthSeconds > currentTimeTaken;
    }

    /**
     * True only when wasAppRunOnDate reports a run both on the given date and on the day before
     * it; a date string that does not parse yields false.
     */
    public static boolean isGettingStreakStarForDate(String dateString, Context context) {
        try {
            if(AppTimerDbHelper.getInstance(context).wasAppRunOnDate(dateString)) {
                Calendar dateOfConcern = Calendar.getInstance();
                dateOfConcern.setTime(dateFormat.parse(dateString));
                dateOfConcern.add(Calendar.DAY_OF_YEAR, -1);
                boolean runOnDayBefore = AppTimerDbHelper.getInstance(context).wasAppRunOnDate(dateFormat.format(dateOfConcern.getTime()));
                return runOnDayBefore ? true : false;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


    //Number of days of running the app without interruption in the middle (missing day)

    private int getStreakForDate(String date, Context context) {
        // Returns the stored streak count for an exact date string, or 0 when no row has that
        // date.
        String query = "SELECT "+COL_STREAK_TO_DATE+" FROM " + TABLE_NAME + " WHERE "+COL_RECORDED_DATE+" = ? ";

        AppTimerDbHelper mHelper = AppTimerDbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { date });
        int result = 0;
        if(cursor.moveToFirst()){
            result = cursor.getInt(cursor.getColumnIndex(COL_STREAK_TO_DATE));
        }
        cursor.close();
        return result;
    }

    /**
     * Moves the passed calendar back one day, so callers pass a clone. Each day with readings
     * whose previous day also had a run adds one to the running streak; e.g. runs on three
     * consecutive days add 1 on the second and third, giving 2. A gap does not reset the count
     * here.
     */
    private void isAStreakRun(Calendar startDate) {
        startDate.add(Calendar.DAY_OF_YEAR, -1); //move to the previous day
        boolean wasLastDayRunStreak = AppTimerDbHelper.getInstance(context)
                .wasAppRunOnDate(dateFormat.format(startDate.getTime()));

        if(wasLastDayRunStreak){ //The app also ran on the previous day
            tempStarsRecord.setStreakNumberForDate(tempStarsRecord.getStreakNumberForDate() + 1);
        }
    }

    public int getAllStars() {
        // Brings the table up to today first, so the counters below are the cumulative totals as
        // of today.
        collectStarsToDate();
        int limits = tempStarsRecord.getLimitStarsNumberToDate() + tempStarsRecord.getBelowAverageStarsToDate();
        int streaks = tempStarsRecord.getStreakNumberForDate();
        int below = tempStarsRecord.getBelowMaxStarsToDate();
        // Example: 4 limit stars, 2 below-average stars, a streak of 3 and 1 below-max star return
        // 10.
        return limits + streaks + below;
    }

    /**
     * Recomputes the average from the totals in the last row of an unordered query rather than
     * reading current_average_for_date; integer division truncates, e.g. 5000 over 3 gives 1666.
     */
    public static int getLastAverageScore(Context context) {
        int result = 0;
        AppTimerDbHelper mHelper = AppTimerDbHelper.getInstance(context);
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String query = "SELECT "+COL_FOR_AVERAGE_TOTAL_TIMES+", "+COL_FOR_AVERAGE_NUMBER_RECORDINGS+" FROM tblStars";
        Cursor cursor = mDb.rawQuery(query, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            if (cursor.moveToLast()) {
                int average = cursor.getInt(cursor.getColumnIndex(COL_FOR_AVERAGE_NUMBER_RECORDINGS));
                int age = cursor.getInt(cursor.getColumnIndex(COL_FOR_AVERAGE_TOTAL_TIMES));
                if(average==0){ //division by zero
                    cursor.close();
                    return 0;
                }
                result = (int) (age/average);
            }
        }
        if(cursor!=null) cursor.close();
        return result;
    }

    /**
     * Filled only on records built by the read*Records methods, from the stored average column.
     */
    public int getCurrentAverageForDate() {
        return currentAverageForDate;
    }


    /**
     * Reads the stored current_average_for_date of the row with the highest id, the value
     * saveStarsForDate filled via getAverage; an empty table gives 0.
     */
    public static int getLastAverageScoreNew(Context context) {
        int result = 0;
        AppTimerDbHelper mHelper = AppTimerDbHelper.getInstance(context);
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COL_ID +" DESC LIMIT 1";
        Cursor cursor = mDb.rawQuery(query, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex(COL_CURRENT_AVERAGE_FOR_DATE));
            }
        }
        cursor.close();
        return result;
    }

    private int getAverage() {
        // A zero count returns 0 instead of dividing; days without readings add 0 seconds and no
        // count, so they do not lower the average.
        return tempStarsRecord.getForAverageNumberOfRecordings()==0 ? 0 :
                (int)((tempStarsRecord.getForAverageTotalTimeOfRecordings()) / (tempStarsRecord.getForAverageNumberOfRecordings()));
    }

    /**
     * Returns worst_time_seconds from the last row of an unordered query, which is the running
     * maximum as of that row's date, or 0 for an empty table.
     */
    public static int getWorstTimeEver(Context context) {
        int result = 0;
        AppTimerDbHelper mHelper = AppTimerDbHelper.getInstance(context);
        SQLiteDatabase mDb = mHelper.getReadableDatabase();
        String query = "SELECT "+COL_WORSE_TIME_SECONDS+" FROM "+TABLE_NAME;
        Cursor cursor = mDb.rawQuery(query, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            if (cursor.moveToLast()) {
                result = cursor.getInt(cursor.getColumnIndex(COL_WORSE_TIME_SECONDS));
                cursor.close();
                return result;
            }
        }
        if(cursor!=null) cursor.close();
        return result;
    }

    /**
     * Adds one day's readings to the working totals. Each reading adds its seconds to the day
     * total, and each app with its limit enabled whose seconds stay strictly under the limit earns
     * a limit star. A day with readings also counts as one recording and may extend the streak,
     * and the day total is then compared with the running maximum and average.
     */
    private void checkLimitStarsOnThisDate(Calendar startDate, Context context) {
        String todaysDate = dateFormat.format(startDate.getTime());
        ReadingsListAndDaySummary readingsForDate = InstalledAppData.getReadingsForDate(context,
                AppTimerDbHelper.getInstance(context).getReadableDatabase(), todaysDate, InstalledAppsHelper.getInstance(context));

        List<InstalledAppData> todaysReadings = readingsForDate.getTodaysReadings();
        //If there are readings for date then let's check for this date
        int limitsRanUnderNumber = 0;
        long timeStampForThisDate = 0;

        // Days without readings leave the count and the streak untouched, but still pass through
        // the comparisons below with a total of 0, which earns no star.
        if(todaysReadings.size() > 0){
            for (InstalledAppData installedAppData : todaysReadings) {
                //limit stars
                timeStampForThisDate += installedAppData.getSecondsToday();
                if (installedAppData.isLimitEnabled())
                    if(installedAppData.getSecondsLimit() > installedAppData.getSecondsToday()){
                        // Example: a 3600-second limit with 1200 seconds used earns a star, and
                        // exactly 3600 seconds used does not.
                        limitsRanUnderNumber += 1;
                    }
            }
            tempStarsRecord.setForAverageNumberOfRecordings(tempStarsRecord.getForAverageNumberOfRecordings() + 1);
            isAStreakRun((Calendar) startDate.clone());
        }

        tempStarsRecord.setLimitStarsNumberToDate(tempStarsRecord.getLimitStarsNumberToDate() + limitsRanUnderNumber); //Add up stars for each limit on the date examined
        tempStarsRecord.setForAverageTotalTimeOfRecordings(tempStarsRecord.getForAverageTotalTimeOfRecordings() + timeStampForThisDate); //Sum up time for this day
        //Worse time - top
        if(timeStampForThisDate > tempStarsRecord.getWorseTimeTodateSeconds()){
            // A new maximum replaces the worst seconds and date and earns no below-max star, and a
            // total equal to the maximum earns nothing; e.g. with a maximum of 7200, a 5000-second
            // day earns a star and an 8000-second day becomes the new maximum.
            tempStarsRecord.setWorseTimeTodateSeconds(timeStampForThisDate);
            tempStarsRecord.setWorseTimeTodateDate(dateFormat.format(startDate.getTime()));
        } else if(timeStampForThisDate>0 && //Used app on this date
                timeStampForThisDate < tempStarsRecord.getWorseTimeTodateSeconds()) {
            int numStars = tempStarsRecord.getBelowMaxStarsToDate();
            tempStarsRecord.setBelowMaxStarsToDate(numStars+1);
        }

        // The average already includes this day, since its seconds and count were added above;
        // e.g. 6000 seconds over 2 earlier days plus 1500 today gives 7500 over 3, or 2500, so
        // today earns a below-average star.
        int averageTimeUsedUntillThisDay = getAverage(); //average for this day
        //Worse time - average
        if(timeStampForThisDate > 0 &&
            timeStampForThisDate < averageTimeUsedUntillThisDay) {
            int numStars = tempStarsRecord.getBelowAverageStarsToDate();
            tempStarsRecord.setBelowAverageStarsToDate(numStars+1);
        }
    }

    public int getBelowAverageStarsToDate() {
        return belowAverageStarsToDate;
    }

    public int getBelowMaxStarsToDate() {
        return belowMaxStarsToDate;
    }

    private int getForAverageNumberOfRecordings() {
        return forAverageNumberOfRecordings;
    }

    private long getForAverageTotalTimeOfRecordings() {
        return forAverageTotalTimeOfRecordings;
    }

    private int getLimitStarsNumberToDate() {
        return limitStarsNumberToDate;
    }

    private int getStreakNumberForDate() {
        return streakNumberForDate;
    }

    public String getStarsRecordedDate() {
        return starsRecordedDate;
    }

    /**
     * Reads from the working record rather than from this object's own field.
     */
    public String getWorstTimeDate() {
        return tempStarsRecord.getWorseTimeTodateDate();
    }

    private String getWorseTimeTodateDate() {
        return worseTimeTodateDate;
    }

    private long getWorseTimeTodateSeconds() {
        return worseTimeTodateSeconds;
    }

    private void setForAverageNumberOfRecordings(int forAverageNumberOfRecordings) {
        this.forAverageNumberOfRecordings = forAverageNumberOfRecordings;
    }

    private void setForAverageTotalTimeOfRecordings(long forAverageTotalTimeOfRecordings) {
        this.forAverageTotalTimeOfRecordings = forAverageTotalTimeOfRecordings;
    }

    private void setLimitStarsNumberToDate(int limitStarsNumberToDate) {
        this.limitStarsNumberToDate = limitStarsNumberToDate;
    }

    private void setStarsRecordedDate(String starsRecordedUpDate) {
        this.starsRecordedDate = starsRecordedUpDate;
    }

    private void setStreakNumberForDate(int streakNumberForDate) {
        this.streakNumberForDate = streakNumberForDate;
    }

    private void setWorseTimeTodateDate(String worseTimeTodateDate) {
        this.worseTimeTodateDate = worseTimeTodateDate;
    }

    private void setWorseTimeTodateSeconds(long worseTimeTodateSeconds) {
        this.worseTimeTodateSeconds = worseTimeTodateSeconds;
    }

    public void setBelowAverageStarsToDate(int belowAverageStarsToDate) {
        this.belowAverageStarsToDate = belowAverageStarsToDate;
    }

    public void setBelowMaxStarsToDate(int belowTopStarsToDate) {
        this.belowMaxStarsToDate = belowTopStarsToDate;
    }

    public void setCurrentAverageForDate(int currentAverageForDate) {
        this.currentAverageForDate = currentAverageForDate;
    }

    /**
     * CREATE TABLE
     * @param db
     */
    public static void createTable(SQLiteDatabase db, AppTimerDbHelper helper) {
        BubblesLogger.info(TAG+"createTable()");

        // Column set for a fresh table; current_average_for_date is part of it here, while
        // upgradeVersion2 adds it to tables created before that column existed.
        helper.createTable(db, TABLE_NAME,
                //All columns
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                //the date in which Stars were/should be recorded up to
                COL_RECORDED_DATE + " TEXT",
                //Stars count
                COL_LIMIT_STARS_TO_DATE + " INTEGER",
                COL_STREAK_TO_DATE +" INTEGER",
                COL_WORSE_TIME_DATE +" TEXT",
                COL_WORSE_TIME_SECONDS +" INTEGER",
                COL_FOR_AVERAGE_NUMBER_RECORDINGS +" INTEGER",
                COL_BELOW_AVERAGE_STARS_TO_DATE + " INTEGER",
                COL_BELOW_MAX_STARS_TO_DATE + " INTEGER",
                COL_FOR_AVERAGE_TOTAL_TIMES + " INTEGER", //In seconds
                COL_CURRENT_AVERAGE_FOR_DATE + " INTEGER "
        );
    }


    /**
     * Seeds a row dated today with zero counters and the worst-time date set to today, giving
     * readCurrentRecordedStars the single row it needs, so collection begins from this date.
     */
    public static void writeInitialData(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_RECORDED_DATE, dateFormat.format(new Date()));
        values.put(COL_LIMIT_STARS_TO_DATE, 0);
        values.put(COL_STREAK_TO_DATE, 0);
        values.put(COL_WORSE_TIME_DATE, dateFormat.format(new Date()));
        values.put(COL_WORSE_TIME_SECONDS, 0);
        values.put(COL_FOR_AVERAGE_NUMBER_RECORDINGS, 0);
        values.put(COL_FOR_AVERAGE_TOTAL_TIMES, 0);
        values.put(COL_BELOW_AVERAGE_STARS_TO_DATE, 0);
        values.put(COL_BELOW_MAX_STARS_TO_DATE, 0);
        values.put(COL_CURRENT_AVERAGE_FOR_DATE, 0);
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Moves the start date of the row with id 1 so collection begins from the given date; only
     * recorded_date is written, so an inserted row leaves the other columns unset.
     */
    public static void overwriteInitialData(SQLiteDatabase db, String date) {
        ContentValues cv = new ContentValues();
        //Update the values for the record
        cv.put(COL_RECORDED_DATE, date);

        int result = db.update(TABLE_NAME, cv, COL_ID + " = ?", new String[]{String.valueOf(1)});
        if(result==0) {
            //Insert new record
            db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    //UPDATE database version 2
    public static void upgradeVersion2(SQLiteDatabase db) {
        BubblesLogger.info(TAG+"upgradeVersion2()");

        // Existing rows get NULL in the new column, since no default is given.
        db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_CURRENT_AVERAGE_FOR_DATE+" INTEGER;");

    }

    /**
     * Returns one record per row, highest id first, holding only the date and the stored average;
     * an empty table gives an empty list.
     */
    public static List<Stars> readAllRecords(Context context) {
        List<Stars> result = new ArrayList();
        AppTimerDbHelper mHelper = AppTimerDbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getReadableDatabase();
        //If there are records in the table get data from there
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COL_ID +" DESC ";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor == null) {
        } else if (cursor.moveToFirst()) {
            do {
                Stars record = new Stars();
                record.setStarsRecordedDate(cursor.getString(cursor.getColumnIndex(COL_RECORDED_DATE)));
                record.setCurrentAverageForDate(cursor.getInt(cursor.getColumnIndex(COL_CURRENT_AVERAGE_FOR_DATE)));
                result.add(record);

            } while (cursor.moveToNext());
        }
        if(cursor != null) cursor.close();
        return result;
    }

    /**
     * The inner query keeps the startingDaysAgo rows with the highest ids and the outer query
     * returns them in ascending order; e.g. ids 1 to 10 with a value of 7 give ids 4 to 10.
     */
    public static List<Stars> readRecordsLastDays(Context context, int startingDaysAgo) {
        List<Stars> result = new ArrayList();
        AppTimerDbHelper mHelper = AppTimerDbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getReadableDatabase();
        //If there are records in the table get data from there
        String query = "SELECT * FROM (" +
                " SELECT * FROM " + TABLE_NAME+ " ORDER BY "+COL_ID+" DESC LIMIT " + startingDaysAgo + " ) ORDER BY "+COL_ID+" ASC;";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor == null) {
        } else if (cursor.moveToFirst()) {
            do {
                if (!cursor.isAfterLast()) {
                    Stars record = new Stars();
                    record.setStarsRecordedDate(cursor.getString(cursor.getColumnIndex(COL_RECORDED_DATE)));
                    record.setCurrentAverageForDate(cursor.getInt(cursor.getColumnIndex(COL_CURRENT_AVERAGE_FOR_DATE)));
                    result.add(record);
                }
            } while (cursor.moveToNext());
        }
        if(cursor != null)
        cursor.close();
        return result;
    }


    /**
     * Same selection as readRecordsLastDays but left in descending order; e.g. ids 1 to 10 with a
     * value of 3 give ids 10, 9 and 8.
     */
    public static List<Stars> readRecordsLastDaysFromNewest(Context context, int startingDaysAgo) {
        List<Stars> result = new ArrayList();
        AppTimerDbHelper mHelper = AppTimerDbHelper.getInstance(context);
        SQLiteDatabase db = mHelper.getReadableDatabase();
        //If there are records in the table get data from there
        String query = "SELECT * FROM "+TABLE_NAME+" ORDER BY "+COL_ID+" DESC LIMIT " + startingDaysAgo;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor == null) {
        } else if (cursor.moveToFirst()) {
            do {
                if (!cursor.isAfterLast()) {
                    Stars record = new Stars();
                    record.setStarsRecordedDate(cursor.getString(cursor.getColumnIndex(COL_RECORDED_DATE)));
                    record.setCurrentAverageForDate(cursor.getInt(cursor.getColumnIndex(COL_CURRENT_AVERAGE_FOR_DATE)));
                    result.add(record);
                }
            } while (cursor.moveToNext());
        }
        if(cursor != null)
            cursor.close();
        return result;
    }
}
