/*
 * Stores and reads per-app time challenges in the SQLite table tblTimeSaving, matching rows by app
 * package name. Each row holds a to-beat time, a user deactivation flag and two notification
 * settings. Static methods take an open SQLiteDatabase and run parameterized queries on the
 * package column, then map the first matching row into a TimeSaving. Writes update the matching
 * rows and insert a row when none match. Apart from checkIsDeactivatedByUser, the lookups treat a
 * deactivated row the same as a missing one, and createTable and the upgrade methods keep the
 * schema in step across versions.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsEvents;

/**
 * Instances carry both persisted fields and in-memory values such as timeToday, savedTimeToday,
 * currentAvg and installedAppData, which no method here reads from or writes to the table.
 */
public class TimeSaving
{

	String	timeSavingAppPackage;

	long		toBeatTime;

	long		timeToday;

	long		savedTimeToday;

	boolean	isDeactivatedByUser;

	long		currentAvg;

	InstalledAppData	installedAppData;


	public int isNotificationProgressSoFar() {
		return notificationProgressSoFar;
	}

	public void setNotificationProgressSoFar(int notificationProgressSoFar) {
		this.notificationProgressSoFar = notificationProgressSoFar;
	}

	/**
	 * getTimeSavingForApp reads this from its column, but the write methods in this class don't
	 * include it, so their updates leave the stored value as it was.
	 */
	int	notificationProgressSoFar;

	public boolean isNotificationOnAppOpenTurnedOff() {
		return notificationOnAppOpenTurnedOff;
	}

	public void setNotificationOnAppOpenTurnedOff(boolean notificationOnAppOpenTurnedOff) {
		this.notificationOnAppOpenTurnedOff = notificationOnAppOpenTurnedOff;
	}

	/**
	 * Stored as an INTEGER column, and treated as on when the stored value is greater than 0.
	 */
	boolean	notificationOnAppOpenTurnedOff;

	/**
	 * These column names double as the ContentValues keys, so renaming one changes the schema
	 * built by createTable and needs a matching upgrade step.
	 */
	private static String	TABLE_NAME	= "tblTimeSaving";

	private static String	COLUMN_ID	= "id";

	static String			COL_TIME_SAVING_APP		= "package";
	static String			COL_TIME_SAVING_TO_BEAT	= "toBeatTime";

	static String			COL_IS_DEACTIVATED_BY_USER	= "isDeactivatedByUser";

	static String			COL_NOTIFICATION_APP_OPEN_TURNED_OFF = "notificationOnAppOpenTurnedOff";

	static String			COL_NOTIFICATION_PROGRESS_SO_FAR = "notificationProgressSoFar";


	public TimeSaving(String timeSavingAppPackage, long toBeatTime)
	{
		this.timeSavingAppPackage = timeSavingAppPackage;
		this.toBeatTime = toBeatTime;

	}

	public TimeSaving(String timeSavingAppPackage, long currentAvg, long toBeatTime)
	{
		this.timeSavingAppPackage = timeSavingAppPackage;
		this.toBeatTime = toBeatTime;
		this.currentAvg = currentAvg;
	}

	public TimeSaving()
	{

	}

	/**
	 * Only the first row for the package is read, and a missing row gives false, so an unknown app
	 * and an active one get the same answer.
	 */
	public static boolean checkIsDeactivatedByUser(SQLiteDatabase db, String timeSavingPackage)
	{

		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_TIME_SAVING_APP + " = ? ";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(timeSavingPackage)});
		boolean isDeactivated = false;
		if (cursor.moveToFirst())
		{
			isDeactivated = (cursor.getInt(cursor.getColumnIndex(COL_IS_DEACTIVATED_BY_USER)) > 0);

		}

		cursor.close();
		return isDeactivated;
	}

	/**
	 * Returned objects have only the package and to-beat time filled in, so their notification
	 * flag and progress keep the Java defaults false and 0.
	 */
	public static List<TimeSaving> getAllCurrentTimeSaving(SQLiteDatabase db)
	{
		List<TimeSaving> savings = new ArrayList<>();
		// A NULL flag does not equal '0' in SQL, so rows that only hold the notification setting
		// (see updateTimeSavingNotificationSetting) are not returned here.
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ COL_IS_DEACTIVATED_BY_USER + " = '0'";

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst())
		{
			while (cursor.isAfterLast() == false)
			{

				boolean isDeactivated = (cursor.getInt(cursor
						.getColumnIndex(COL_IS_DEACTIVATED_BY_USER)) > 0);

				if (!isDeactivated)
				{
					String timeSavingApp = cursor.getString(cursor
							.getColumnIndex(COL_TIME_SAVING_APP));
					long toBeatTime = cursor.getLong(cursor.getColumnIndex(COL_TIME_SAVING_TO_BEAT));

					//add the item to the list.
					savings.add(new TimeSaving(timeSavingApp, toBeatTime));
				}
				cursor.moveToNext();
			}
		}
		cursor.close();

		return savings;

	}

	/**
	 * Returns the first matching row's to-beat time, or 0 when the package has no row or that row
	 * is deactivated, so callers can't tell a stored 0 from no active challenge.
	 */
	public static long getTimeLimitForApp(SQLiteDatabase db, String appPackage)
	{
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_TIME_SAVING_APP + " = ? ";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(appPackage)});

		if (cursor.moveToFirst())
		{
			boolean isDeactivated = (cursor.getInt(cursor.getColumnIndex(COL_IS_DEACTIVATED_BY_USER)) > 0);

			if (!isDeactivated)
			{
				long toBeatTime = cursor.getLong(cursor.getColumnIndex(COL_TIME_SAVING_TO_BEAT));
				cursor.close();
				return toBeatTime;
			}

			cursor.close();
		}
		cursor.close();

		return 0;
	}

	/**
	 * Unlike getAllCurrentTimeSaving, this also fills both notification fields. It returns null
	 * both for a missing package and for a deactivated one.
	 */
	public static TimeSaving getTimeSavingForApp(SQLiteDatabase db, String appPackage)
	{
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_TIME_SAVING_APP + " = ? ";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(appPackage)});

		if (cursor.moveToFirst())
		{
			boolean isDeactivated = (cursor.getInt(cursor.getColumnIndex(COL_IS_DEACTIVATED_BY_USER)) > 0);

			if (isDeactivated)
			{
				cursor.close();
				return null;
			}

			long toBeatTime = cursor.getLong(cursor.getColumnIndex(COL_TIME_SAVING_TO_BEAT));

			boolean notificationOnAppOpenTurnedOff = cursor.getInt(cursor.getColumnIndex
					(COL_NOTIFICATION_APP_OPEN_TURNED_OFF)) > 0;

			int notificationProgressSoFar = cursor.getInt(cursor.getColumnIndex
					(COL_NOTIFICATION_PROGRESS_SO_FAR));

			TimeSaving timeSaving = new TimeSaving();
			timeSaving.setToBeatTime(toBeatTime);
			timeSaving.setNotificationOnAppOpenTurnedOff(notificationOnAppOpenTurnedOff);
			timeSaving.setNotificationProgressSoFar(notificationProgressSoFar);
			// The package comes from the argument rather than the column, which holds the same
			// text because the query matched on equality.
			timeSaving.setTimeSavingAppPackage(appPackage);

			cursor.close();
			return timeSaving;

		}
		cursor.close();

		return null;
	}

	/**
	 * Uses the same match as getTimeLimitForApp and is true exactly when that method would read a
	 * to-beat time instead of returning its 0 default.
	 */
	public static boolean isAppOnTimeChallenge(SQLiteDatabase db, String appPackage)
	{

		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_TIME_SAVING_APP + " = ? ";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(appPackage)});

		if (cursor.moveToFirst())
		{
			boolean isDeactivated = (cursor.getInt(cursor.getColumnIndex(COL_IS_DEACTIVATED_BY_USER)) > 0);

			if (!isDeactivated)
			{
				cursor.close();
				return true;
			}

			cursor.close();
		}
		cursor.close();

		return false;
	}

	/**
	 * Adds a new active row without looking for existing rows for the package, unlike
	 * updateTimeSaving. A null argument is ignored.
	 */
	public static void saveStartTimeSavingForApp(SQLiteDatabase db, TimeSaving timeSaving)
	{


		if (timeSaving != null)
		{

			ContentValues timeSavingValues = new ContentValues();
			timeSavingValues.put(COL_TIME_SAVING_APP, timeSaving.getTimeSavingAppPackage());
			timeSavingValues.put(COL_IS_DEACTIVATED_BY_USER, false);
			timeSavingValues.put(COL_TIME_SAVING_TO_BEAT, timeSaving.getToBeatTime());

			db.insert(TABLE_NAME, null, timeSavingValues);

		}

	}

	/**
	 * Upserts by package: every row for the package gets the new to-beat time and notification
	 * flag and is marked active again, which also undoes updateTimeSavingForAppDeactivate. For
	 * example, after deactivation, calling this makes getTimeSavingForApp return the row again. A
	 * null timeSaving isn't checked and fails at the first getter.
	 */
	public static void updateTimeSaving(SQLiteDatabase db, TimeSaving timeSaving)
	{
		ContentValues timeSavingValues = new ContentValues();
		timeSavingValues.put(COL_TIME_SAVING_APP, timeSaving.getTimeSavingAppPackage());
		timeSavingValues.put(COL_IS_DEACTIVATED_BY_USER, false);
		timeSavingValues.put(COL_TIME_SAVING_TO_BEAT, timeSaving.getToBeatTime());

		timeSavingValues.put(COL_NOTIFICATION_APP_OPEN_TURNED_OFF, timeSaving.isNotificationOnAppOpenTurnedOff());

		int result = db.update(TABLE_NAME, timeSavingValues,
				COL_TIME_SAVING_APP + " = ? ", new String[]{timeSaving.getTimeSavingAppPackage()});

		if (result == 0)
		{
			// Runs only when the update matched nothing. The only key createTable declares is the
			// autoincrement id, which isn't supplied, so the replace policy finds no conflict and
			// this adds a new row.
			db.insertWithOnConflict(TABLE_NAME, null, timeSavingValues,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Marks the package deactivated and turns its on-open notification off, keeping the stored
	 * to-beat time. With no existing row, it inserts one holding only these three columns, so that
	 * row's to-beat time is NULL.
	 */
	public static void updateTimeSavingForAppDeactivate(SQLiteDatabase db, String appPackage)
	{
		ContentValues timeSavingValues = new ContentValues();
		timeSavingValues.put(COL_TIME_SAVING_APP, appPackage);
		timeSavingValues.put(COL_IS_DEACTIVATED_BY_USER, true);

		timeSavingValues.put(COL_NOTIFICATION_APP_OPEN_TURNED_OFF, true);

		int result = db.update(TABLE_NAME, timeSavingValues,
				COL_TIME_SAVING_APP + " = ? ", new String[]{
						appPackage
				});

		if (result == 0)
		{
			db.insertWithOnConflict(TABLE_NAME, null, timeSavingValues,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

	}

	/**
	 * Changes only the notification column, leaving the deactivation flag and to-beat time
	 * untouched. With no existing row, the inserted row holds just the package and this flag.
	 */
	public static void updateTimeSavingNotificationSetting(SQLiteDatabase db, String appPackage, boolean isTurnedOff)
	{
		ContentValues timeSavingValues = new ContentValues();
		timeSavingValues.put(COL_TIME_SAVING_APP, appPackage);
		timeSavingValues.put(COL_NOTIFICATION_APP_OPEN_TURNED_OFF, isTurnedOff);

		int result = db.update(TABLE_NAME, timeSavingValues,
				COL_TIME_SAVING_APP + " = ? ", new String[]{
						appPackage
				});

		if (result == 0)
		{
			db.insertWithOnConflict(TABLE_NAME, null, timeSavingValues,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

	}

	/**
	 * Tables made by older versions lack some of these columns and get them from upgradeVersion14
	 * and upgrade67, so a new column here needs a matching upgrade step.
	 */
	public static void createTable(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper)
	{

		appTimerDbHelper.createTable(db,TABLE_NAME,
				COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
				COL_TIME_SAVING_APP + " TEXT",
				COL_IS_DEACTIVATED_BY_USER + " INTEGER",
				COL_NOTIFICATION_APP_OPEN_TURNED_OFF + " INTEGER",
				COL_NOTIFICATION_PROGRESS_SO_FAR + " INTEGER",
				COL_TIME_SAVING_TO_BEAT + " INTEGER");

	}

	/**
	 * Each column is checked before it is added, so running this on a table that already has both
	 * does nothing. Any exception is logged to analytics and printed rather than thrown, so the
	 * caller carries on.
	 */
	public static void upgrade67(SQLiteDatabase db, Context context)
	{

		String alterTblAddColNotificationOnAppOpenTurnedOff =
				"ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
						+ COL_NOTIFICATION_APP_OPEN_TURNED_OFF + " INTEGER;";

		String alterTblAddColNotificationProgressSoFar =
				"ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
						+ COL_NOTIFICATION_PROGRESS_SO_FAR + " INTEGER;";

		try
		{

			if (!AppTimerDbHelper.columnExists(TABLE_NAME,COL_NOTIFICATION_APP_OPEN_TURNED_OFF ,db))
			{
				db.execSQL(alterTblAddColNotificationOnAppOpenTurnedOff);
			}

			if (!AppTimerDbHelper.columnExists(TABLE_NAME, COL_NOTIFICATION_PROGRESS_SO_FAR, db))
			{
				db.execSQL(alterTblAddColNotificationProgressSoFar);
			}

		}catch (Exception e)
		{
			AnalyticsEvents.logStringEvent(AnalyticsEvents.upgradeDbException,
					"exception: ", e.getMessage(), context);
			e.printStackTrace();
		}

	}

	/**
	 * Adds the column without checking for it first, so this must run only on a table that lacks
	 * it. SQLite rejects adding a column that already exists, and execSQL then throws.
	 */
	public static void upgradeVersion14(SQLiteDatabase db)
	{

		String addColumnToTableTimeSaving = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
				+ COL_IS_DEACTIVATED_BY_USER + " INTEGER;";
		db.execSQL(addColumnToTableTimeSaving);
	}

	/**
	 * Opens the helper instance's writable database from the context instead of taking one, and
	 * deletes every row, active or deactivated.
	 */
	public static void removeAll(Context context){
		SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();

		db.delete(TABLE_NAME, null, null);

	}

	public InstalledAppData getInstalledAppData()
	{
		return installedAppData;
	}

	public void setInstalledAppData(InstalledAppData installedAppData)
	{
		this.installedAppData = installedAppData;
	}

	public long getCurrentAvg()
	{
		return currentAvg;
	}

	public void setCurrentAvg(long currentAvg)
	{
		this.currentAvg = currentAvg;
	}

	public void setSavedTimeToday(long savedTimeToday)
	{
		this.savedTimeToday = savedTimeToday;
	}

	public long getSavedTimeToday()
	{
		return savedTimeToday;
	}

	public long getTimeToday()
	{
		return timeToday;
	}

	public void setTimeToday(long timeToday)
	{
		this.timeToday = timeToday;
	}

	public long getToBeatTime()
	{
		return toBeatTime;
	}

	public void setToBeatTime(long toBeatTime)
	{
		this.toBeatTime = toBeatTime;
	}

	public String getTimeSavingAppPackage()
	{
		return timeSavingAppPackage;
	}

	public void setTimeSavingAppPackage(String timeSavingAppPackage)
	{
		this.timeSavingAppPackage = timeSavingAppPackage;
	}

	public boolean isDeactivatedByUser() {
		return isDeactivatedByUser;
	}

	public void setDeactivatedByUser(boolean deactivatedByUser) {
		isDeactivatedByUser = deactivatedByUser;
	}
}
