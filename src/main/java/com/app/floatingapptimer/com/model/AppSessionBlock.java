/*
 * Maps rows of the interval-block table to AppSessionBlock objects through readFromCursor, which
 * also attaches the installed app data looked up by package. Adding a block, and inserting one
 * through updateLimitBlock, writes a "block_feature_interval" entry to AllowedBlockStore under the
 * row id; removing a block deletes that entry. Trial-time blocks go only into the temp table
 * through addAppSessionBlockTemp; copyTempStuffToNormal moves them over and deleteTemptData
 * empties that table. The upgrade methods add the columns that tables made by older schemas lack,
 * and each checks for the column first, so running one twice does no harm.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import app.blocking.AllowedBlockStore;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;

import analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Model and table access for interval (session) blocks: an app may be used for
 * sessionDurationLimit minutes at a stretch, then it is blocked for breakDurationMinutes. The
 * cooldown timestamp is when the current break started. Like AppLimitBlock, a second table with
 * the same columns holds blocks added during a trial purchase until they are copied over or
 * cleared.
 */
public class AppSessionBlock {

	/**
	 * The column holds the package: readFromCursor reads it into appPackage, and getBlockForApp
	 * and updateShownTimestampCooldown match on it.
	 */
	private static String APP_NAME = "appName";
	private static String COL_SESSION_DURATION_LIMIT = "sessionDurationLimit";
	private static String COL_BREAK_DURATION = "breakDurationMinutes";
	private static String COL_ID = "id";
	private static String TABLE_NAME_TEMP_TRIAL = "tblAppSessionBlockTempTrialPurchase";
	private static String TABLE_NAME = "tblAppSessionBlock";
	private static String COL_WINS = "wins";
	private static String COL_COOLDOWN_TIMESTAMP = "cooldownTimestamp";
	private static String COL_IS_PAUSED = "isPaused";
	private static String COL_CAN_PAUSE = "canPause";

	String appPackage;
	int sessionDurationLimit;
	int breakDurationMinutes;
	int id;
	int wins;
	/**
	 * Read with getLong, so a row whose cooldown was never stamped (NULL) gives 0.
	 */
	long cooldownTimestamp;
	boolean isPaused;
	/**
	 * Starts true to match the column default of 1.
	 */
	boolean canPause = true;
	/**
	 * Set only by readFromCursor; blocks built by getLastBlock or the empty constructor keep it
	 * null.
	 */
	InstalledAppData installedAppData;

	public AppSessionBlock () {

	}

	public static void addAppSessionBlock (String appName, int sessionDurationLimit, int breakDurationMinutes, boolean canPause, SQLiteDatabase db) {
		// The row id returned by insert keys the feature entry, so the row and its entry share one
		// id, which removeAppLimitBlock relies on.
		int id = (int) db.insert(TABLE_NAME, null, toValues(appName, sessionDurationLimit, breakDurationMinutes, canPause));
		AllowedBlockStore.upsertFeature(id, "block_feature_interval", db);
	}

	public static void addAppSessionBlockTemp (String appName, int sessionDurationLimit, int breakDurationMinutes, boolean canPause, SQLiteDatabase db) {
		// No feature entry is written here, and the id comes from the temp table's own
		// autoincrement.
		db.insert(TABLE_NAME_TEMP_TRIAL, null, toValues(appName, sessionDurationLimit, breakDurationMinutes, canPause));
	}

	/**
	 * Wins, cooldown and isPaused are left out, so new rows hold NULL there, and an update through
	 * updateLimitBlock leaves those columns as they are. ContentValues stores canPause as 1 or 0.
	 */
	private static ContentValues toValues (String appName, int sessionDurationLimit, int breakDurationMinutes, boolean canPause) {
		ContentValues values = new ContentValues();
		values.put(APP_NAME, appName);
		values.put(COL_SESSION_DURATION_LIMIT, sessionDurationLimit);
		values.put(COL_BREAK_DURATION, breakDurationMinutes);
		values.put(COL_CAN_PAUSE, canPause);
		return values;
	}

	public static void copyTempStuffToNormal(Context context) {
		String sqlString = "INSERT INTO " + TABLE_NAME +
				" SELECT * FROM " + TABLE_NAME_TEMP_TRIAL;
		SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();
		db.execSQL(sqlString);
	}

	/**
	 * With activeOnly, paused blocks are left out. NULL flags read as 0, so rows saved before the
	 * isPaused column existed count as not paused.
	 */
	public static List<AppSessionBlock> getAllActiveBlocks(Context context, SQLiteDatabase db, boolean activeOnly) {
		Cursor crs = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
		List<AppSessionBlock> allData = new ArrayList<>();
		if (crs.moveToFirst()) {
			do {
				// getInt returns 0 for NULL, so a NULL isPaused passes the filter as not paused.
				boolean isPaused = crs.getInt(crs.getColumnIndex(COL_IS_PAUSED)) > 0;
				if (!activeOnly || !isPaused) {
					allData.add(readFromCursor(crs, context));
				}
			} while (crs.moveToNext());
		}
		crs.close();
		return allData;
	}

	/**
	 * Only the row count matters to AppBlockProfilesListActivityNew, which adds it to the other
	 * block counts to decide whether a new schedule goes through the ads screen.
	 */
	public static List<Integer> getAllIds(Context context, SQLiteDatabase db) {
		Cursor crs = db.rawQuery("SELECT " + COL_ID + " FROM " + TABLE_NAME, null);
		List<Integer> allIds = new ArrayList<>();
		if (crs.moveToFirst()) {
			do {
				allIds.add(crs.getInt(crs.getColumnIndex(COL_ID)));
			} while (crs.moveToNext());
		}
		crs.close();
		return allIds;
	}

	public static AppSessionBlock getBlockForApp(Context context, SQLiteDatabase db, String app) {
		// When several rows match the package, the first row the query returns is used. It gives
		// null when no row matches.
		return readFirst(context, db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + APP_NAME + " = ? ", new String[] {app}));
	}

	public static AppSessionBlock getBlockForID(Context context, SQLiteDatabase db, int id) {
		return readFirst(context, db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = ? ", new String[] {String.valueOf(id)}));
	}

	/**
	 * The most recently added block, holding its id only; null when there is none.
	 */
	public static AppSessionBlock getLastBlock(SQLiteDatabase db) {
		// "Most recent" here means the highest id.
		Cursor crs = db.rawQuery("SELECT " + COL_ID + " FROM " + TABLE_NAME + " ORDER BY " + COL_ID + " DESC LIMIT 1", null);
		AppSessionBlock block = null;
		if (crs.moveToFirst()) {
			block = new AppSessionBlock();
			block.setId(crs.getInt(crs.getColumnIndex(COL_ID)));
		}
		crs.close();
		return block;
	}

	/**
	 * Closes the cursor whether or not a row was found.
	 */
	private static AppSessionBlock readFirst(Context context, Cursor crs) {
		AppSessionBlock block = null;
		if (crs.moveToFirst()) {
			block = readFromCursor(crs, context);
		}
		crs.close();
		return block;
	}

	/**
	 * Needs a cursor positioned on a row from a SELECT * query. NULL counters and flags read as 0
	 * or false.
	 */
	private static AppSessionBlock readFromCursor(Cursor crs, Context context) {
		AppSessionBlock block = new AppSessionBlock();
		String packageTmp = crs.getString(crs.getColumnIndex(APP_NAME));
		block.setAppPackage(packageTmp);
		// This lookup runs once for each row read, including rows skipped by nothing in readFirst.
		block.setInstalledAppData(InstalledAppsHelper.getInstance(context).getAppData(packageTmp));
		block.setId(crs.getInt(crs.getColumnIndex(COL_ID)));
		block.setSessionDurationLimit(crs.getInt(crs.getColumnIndex(COL_SESSION_DURATION_LIMIT)));
		block.setBreakDurationMinutes(crs.getInt(crs.getColumnIndex(COL_BREAK_DURATION)));
		block.setWins(crs.getInt(crs.getColumnIndex(COL_WINS)));
		block.setCooldownTimestamp(crs.getLong(crs.getColumnIndex(COL_COOLDOWN_TIMESTAMP)));
		block.setPaused(crs.getInt(crs.getColumnIndex(COL_IS_PAUSED)) > 0);
		block.setCanPause(crs.getInt(crs.getColumnIndex(COL_CAN_PAUSE)) > 0);
		return block;
	}

	/**
	 * Also drops the feature entry written by addAppSessionBlock for this id.
	 */
	public static void removeAppLimitBlock (int id, SQLiteDatabase db) {
		db.delete(TABLE_NAME, COL_ID + " = ? ", new String[] {String.valueOf(id)});
		// The row and its feature entry are removed together because both use the same id.
		AllowedBlockStore.deleteFeature(id, "block_feature_interval", db);
	}

	/**
	 * Overwrites the stored count with the given total; the caller does the counting.
	 */
	public static void saveBlockWins (int wins, int blockId, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(COL_WINS, wins);
		db.update(TABLE_NAME, values, COL_ID + " = ? ", new String[] {String.valueOf(blockId)});
	}

	public static void updateIsPaused (int id, boolean isPaused, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(COL_IS_PAUSED, isPaused);
		db.update(TABLE_NAME, values, COL_ID + " = ? ", new String[] {String.valueOf(id)});
	}

	public static void updateIsPausedAll (SQLiteDatabase db, boolean isPaused) {
		ContentValues values = new ContentValues();
		values.put(COL_IS_PAUSED, isPaused);
		// With no where clause, every block is paused or resumed at once.
		db.update(TABLE_NAME, values, null, null);
	}

	/**
	 * Stamps the start of a break on every block of the package.
	 */
	public static void updateShownTimestampCooldown (SQLiteDatabase db, String appName, long timestamp) {
		ContentValues values = new ContentValues();
		values.put(COL_COOLDOWN_TIMESTAMP, timestamp);
		db.update(TABLE_NAME, values, APP_NAME + " = ? ", new String[] {appName});
	}

	/**
	 * Inserts the block when no row has this id.
	 */
	public static void updateLimitBlock (int id, String appName, int sessionDurationLimit, int breakDurationMinutes, boolean canPause, SQLiteDatabase db) {
		ContentValues values = toValues(appName, sessionDurationLimit, breakDurationMinutes, canPause);
		// update returns the number of rows changed, so 0 means no row has this id yet.
		int res = db.update(TABLE_NAME, values, COL_ID + " = ? ", new String[] {String.valueOf(id)});
		if (res == 0) {
			// The insert keeps the caller's id, so later updates and the feature entry reach this
			// same row.
			values.put(COL_ID, id);
			db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// The entry is written only on insert; an updated row keeps the entry it already had.
			AllowedBlockStore.upsertFeature(id, "block_feature_interval", db);
		}
	}

	// getters and setters
	public String getAppPackage() {
		return appPackage;
	}

	public int getSessionDurationLimit() {
		return sessionDurationLimit;
	}

	public int getBreakDurationMinutes() {
		return breakDurationMinutes;
	}

	public int getId() {
		return id;
	}

	public InstalledAppData getInstalledAppData() {
		return installedAppData;
	}

	/**
	 * The icon of the blocked app, null while its app data is unknown.
	 */
	public Drawable getAppIcon() {
		// Guards against blocks whose app data was never attached, such as the one getLastBlock
		// returns.
		return installedAppData != null ? installedAppData.getAppIcon() : null;
	}

	public int getWins() {
		return wins;
	}

	public long getCooldownTimestamp() {
		return cooldownTimestamp;
	}

	public boolean isCanPause() {
		return canPause;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public void setSessionDurationLimit(int sessionDurationLimit) {
		this.sessionDurationLimit = sessionDurationLimit;
	}

	public void setBreakDurationMinutes(int breakDurationMinutes) {
		this.breakDurationMinutes = breakDurationMinutes;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInstalledAppData(InstalledAppData installedAppData) {
		this.installedAppData = installedAppData;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	public void setCooldownTimestamp(long cooldownTimestamp) {
		this.cooldownTimestamp = cooldownTimestamp;
	}

	public void setPaused(boolean paused) {
		isPaused = paused;
	}

	public void setCanPause(boolean canPause) {
		this.canPause = canPause;
	}

	//UPGRADE METHODS...
	public static void upgrade57 (SQLiteDatabase db) {
		// Each upgrade adds one column of columns() to a table made before that column existed.
		addColumnIfMissing(db, COL_WINS, " INTEGER");
	}

	public static void upgrade60 (SQLiteDatabase db) {
		addColumnIfMissing(db, COL_COOLDOWN_TIMESTAMP, " INTEGER");
	}

	public static void upgrade66 (SQLiteDatabase db, Context context) {
		// A failure here is logged and swallowed, so the rest of the database upgrade still runs.
		try {
			addColumnIfMissing(db, COL_IS_PAUSED, " INTEGER");
		} catch (Exception e) {
			AnalyticsEvents.logStringEvent(AnalyticsEvents.upgradeDbException, "exception: ", e.getMessage(), context);
			e.printStackTrace();
		}
	}

	public static void upgrade68 (SQLiteDatabase db) {
		// With DEFAULT 1, SQLite fills existing rows with 1 when the column is added, so older
		// blocks read as pausable.
		addColumnIfMissing(db, COL_CAN_PAUSE, " INTEGER DEFAULT 1");
	}

	private static void addColumnIfMissing (SQLiteDatabase db, String column, String type) {
		if (!AppTimerDbHelper.columnExists(TABLE_NAME, column, db)) {
			// type must start with a space, as every caller passes it, to keep the column name and
			// type apart.
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + column + type + ";");
		}
	}

	public static void createTable (SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
		appTimerDbHelper.createTable(db, TABLE_NAME, columns());
	}

	public static void createTableTempTrial (SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
		// The temp table gets the same column list, which copyTempStuffToNormal needs to copy rows
		// by position.
		appTimerDbHelper.createTable(db, TABLE_NAME_TEMP_TRIAL, columns());
	}

	/**
	 * Both tables have these columns in this order, since copyTempStuffToNormal copies rows by
	 * position.
	 */
	private static String[] columns () {
		return new String[] {
				COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
				APP_NAME + " TEXT ",
				COL_SESSION_DURATION_LIMIT + " INTEGER ",
				COL_BREAK_DURATION + " INTEGER ",
				COL_WINS + " INTEGER ",
				COL_COOLDOWN_TIMESTAMP + " INTEGER ",
				COL_IS_PAUSED + " INTEGER",
				COL_CAN_PAUSE + " INTEGER DEFAULT 1"};
	}

	public static void deleteTemptData(SQLiteDatabase db) {
		// Empties only the temp table; the main table is not touched.
		db.delete(TABLE_NAME_TEMP_TRIAL, null, null);
	}
}
