/*
 * Stores usage time limits, each for one app or for the whole phone, in an SQLite table, and maps
 * each row to an instance of this class. Static methods insert, update, pause, delete and query
 * rows, and readFromCursor turns the cursor's current row into an object with installed-app data
 * looked up by package. Adding a row, or inserting one through updateLimitBlock, also registers
 * its id with AllowedBlockStore under "block_feature_timelimit", and removal deletes that entry. A
 * second table with identical columns holds blocks staged during a temporary trial purchase until
 * copyTempStuffToNormal copies them across and deleteTemptData clears them. The upgrade methods
 * add columns to older tables only when those columns are missing.
 */
package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.blocking.AllowedBlockStore;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;

import analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLimitBlock {

	/**
	 * Column and table names shared by both tables; the appName column holds the app package,
	 * which readFromCursor stores through setAppPackage.
	 */
	private static String APP_NAME = "appName";
	private static String COL_DURATION_LIMIT = "durationLimit";
	private static String COL_ID = "id";
	private static String TABLE_NAME_TEMP_TRIAL = "tblAppLimitBlockTempTrialPurchase";
	private static String TABLE_NAME = "tblAppLimitBlock";
	private static String COL_IS_PHONE_BLOCK = "isPhoneBlock";
	private static String COL_WINS = "wins";
	private static String COL_IS_PAUSED = "isPaused";
	private static String COL_CAN_PAUSE = "canPause";

	String appPackage;
	int durationLimit;
	int id;
	boolean isWholePhone;
	int wins;
	boolean isPaused;
	/**
	 * Defaults to true to match the column's DEFAULT 1, so objects not filled from a full row,
	 * such as the one from getLastBlock, report that they can be paused.
	 */
	boolean canPause = true;
	InstalledAppData installedAppData;
	
	public AppLimitBlock () {

	}

	/**
	 * db.insert returns the new row id, which is the autoincrement block id, and that id keys the
	 * feature entry written to AllowedBlockStore.
	 */
	public static void addAppLimitBlock (String appName, int durationLimit, boolean isPhoneBlock, boolean canPause, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(APP_NAME, appName);
		values.put(COL_DURATION_LIMIT, durationLimit);
		values.put(COL_IS_PHONE_BLOCK, isPhoneBlock);
		values.put(COL_CAN_PAUSE, canPause);

		int id = (int)db.insert(TABLE_NAME, null, values);
		AllowedBlockStore.upsertFeature(id, "block_feature_timelimit", db);
	}

	/**
	 * Writes only to the trial table and registers no feature, so these rows take ids from that
	 * table's own autoincrement counter.
	 */
	public static void addAppLimitBlockTempPurchase (String appName, int durationLimit, boolean isPhoneBlock, boolean canPause, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(APP_NAME, appName);
		values.put(COL_DURATION_LIMIT, durationLimit);
		values.put(COL_IS_PHONE_BLOCK, isPhoneBlock);
		values.put(COL_CAN_PAUSE, canPause);

		db.insert(TABLE_NAME_TEMP_TRIAL, null, values);
	}

	public static void copyTempStuffToNormal(Context context) {
		// SELECT * copies the columns by position, so createTable and createTableTempTrial must
		// keep the same column order. Ids are copied unchanged, so a trial id already present in
		// the main table breaks the primary key. Copied rows get no AllowedBlockStore entry here.
		String sqlString = "INSERT INTO " + TABLE_NAME +
				" SELECT * FROM " + TABLE_NAME_TEMP_TRIAL;
		AppTimerDbHelper timeDbHelper = AppTimerDbHelper.getInstance(context);
		SQLiteDatabase db = timeDbHelper.getReadableDatabase();
		db.execSQL(sqlString);
	}

	/**
	 * With activeOnly false every row is returned; with true, rows whose isPaused value is nonzero
	 * are skipped. A NULL isPaused reads as 0, so that row counts as active.
	 */
	public static List<AppLimitBlock> getAllActiveBlocks(Context context, SQLiteDatabase db, boolean activeOnly) {
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor crs = db.rawQuery(sql, null);
		AppLimitBlock appLimitTmp;
		InstalledAppsHelper installedAppsHelper = InstalledAppsHelper.getInstance(context);
		List<AppLimitBlock> allData = new ArrayList<>();
		// moveToFirst is false for an empty result, so an empty table yields an empty list.
		if (crs.moveToFirst() && crs.getCount() > 0) {
			do {
				boolean isPaused = crs.getInt(crs.getColumnIndex(COL_IS_PAUSED)) > 0? true : false;
				if (!activeOnly || !isPaused) {
					appLimitTmp = readFromCursor(crs, context);
					allData.add(appLimitTmp);
				}
			} while (crs.moveToNext());
		}
		crs.close();
		return allData;
	}

	/**
	 * Whole-phone rows are skipped. Each remaining row adds whatever installedAppsHelper returns
	 * for its package, in table order.
	 */
	public static List<InstalledApp> getAllAppsWithLimitBlock(SQLiteDatabase db, InstalledAppsHelper installedAppsHelper ) {
		List<InstalledApp> allInstalledAppsTimeLimited = new ArrayList<>();
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor crs = db.rawQuery(sql, null);
		if (crs.moveToFirst() && crs.getCount() > 0) {
			do {
				boolean isPhone = crs.getInt(crs.getColumnIndex(COL_IS_PHONE_BLOCK)) > 0? true : false;
				if (!isPhone) {
					String packageTmp = crs.getString(crs.getColumnIndex(APP_NAME));
					InstalledApp installedApp = installedAppsHelper.getAppData(packageTmp);
					allInstalledAppsTimeLimited.add(installedApp);
				}
			} while (crs.moveToNext());
		}
		crs.close();
		return allInstalledAppsTimeLimited;
	}

	public static List<Integer> getAllIds(Context context, SQLiteDatabase db) {
		String sql = "SELECT " + COL_ID + " FROM " + TABLE_NAME;
		Cursor crs = db.rawQuery(sql, null);
		int idTmp;
		List<Integer> allIds = new ArrayList<>();
		if (crs.moveToFirst() && crs.getCount() > 0) {
			do {
				idTmp = crs.getInt(crs.getColumnIndex(COL_ID));
				allIds.add(idTmp);
			} while (crs.moveToNext());
		}
		crs.close();
		return allIds;
	}

	/**
	 * The package is bound as a query argument. If several rows share it, only the first row from
	 * the cursor is returned; with no match the result is null.
	 */
	public static AppLimitBlock getBlockForApp(Context context, SQLiteDatabase db, String app) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + APP_NAME + " = ? ";
		Cursor crs = db.rawQuery(sql, new String[] {app});
		AppLimitBlock appLimitTmp;
		if (crs.moveToFirst() && crs.getCount() > 0) {
			appLimitTmp = readFromCursor(crs, context);
			crs.close();
			return appLimitTmp;
		}
		crs.close();
		return null;
	}

	public static AppLimitBlock getBlockForID(Context context, SQLiteDatabase db, int id) {
		String sql = "SELECT * FROM " + TABLE_NAME +  " WHERE " + COL_ID + " = '" + id + "' ";
		AppLimitBlock appLimitTmp;
		Cursor crs = db.rawQuery(sql, null);
		if (crs.moveToFirst() && crs.getCount() > 0) {
			appLimitTmp = readFromCursor(crs, context);
			crs.close();
			return appLimitTmp;
		}
		crs.close();
		return null;
	}

	/**
	 * Only the id is filled in, taken from the highest id in the table; all other fields keep
	 * their defaults. The result is null when the table is empty.
	 */
	public static AppLimitBlock getLastBlock(SQLiteDatabase db) {
		String sql = "SELECT " + COL_ID + " FROM " + TABLE_NAME + " ORDER BY " + COL_ID + " DESC LIMIT 1";
		Cursor crs = db.rawQuery(sql, null);
		AppLimitBlock appLimitTmp = null;
		if (crs.moveToFirst() && crs.getCount() > 0) {
			appLimitTmp = new AppLimitBlock();
			int idTmp = crs.getInt(crs.getColumnIndex(COL_ID));
			appLimitTmp.setId(idTmp);
		}
		crs.close();
		return appLimitTmp;
	}

	/**
	 * Reads every column by name, so all of them must exist, which the upgrade methods ensure on
	 * older tables. Integer flags become true when nonzero, and NULL counts as false.
	 */
	private static AppLimitBlock readFromCursor(Cursor crs, Context context) {
		InstalledAppsHelper installedAppsHelper = InstalledAppsHelper.getInstance(context);
		AppLimitBlock appLimitTmp = new AppLimitBlock();
		String packageTmp = crs.getString(crs.getColumnIndex(APP_NAME));
		int durationTmp = crs.getInt(crs.getColumnIndex(COL_DURATION_LIMIT));
		int winsTmp = crs.getInt(crs.getColumnIndex(COL_WINS));
		int idTmp = crs.getInt(crs.getColumnIndex(COL_ID));
		boolean isPhoneBlockTmp = crs.getInt(crs.getColumnIndex(COL_IS_PHONE_BLOCK)) > 0;
		boolean canPause = crs.getInt(crs.getColumnIndex(COL_CAN_PAUSE)) > 0;
		boolean isPaused = crs.getInt(crs.getColumnIndex(COL_IS_PAUSED)) > 0;
		appLimitTmp.setAppPackage(packageTmp);
		InstalledAppData installedApp = installedAppsHelper.getAppData(packageTmp);
		appLimitTmp.setInstalledAppData(installedApp);
		appLimitTmp.setDurationLimit(durationTmp);
		appLimitTmp.setId(idTmp);
		appLimitTmp.setWholePhone(isPhoneBlockTmp);
		appLimitTmp.setWins(winsTmp);
		appLimitTmp.setPaused(isPaused);
		appLimitTmp.setCanPause(canPause);
		return appLimitTmp;
	}

	/**
	 * Removes both the row and its AllowedBlockStore entry for the same id, undoing
	 * addAppLimitBlock.
	 */
	public static void removeAppLimitBlock (int id, SQLiteDatabase db) {
		String whereClause = COL_ID + " = ? ";
		db.delete(TABLE_NAME, whereClause, new String[] {String.valueOf(id)});
		AllowedBlockStore.deleteFeature(id, "block_feature_timelimit", db);
	}

	/**
	 * Overwrites the stored count with the given value; any increment must be done by the caller.
	 */
	public static void saveBlockWins (int wins, int blockId, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(COL_WINS, wins);

		String sqlWhereClause = COL_ID + " = ? ";
		db.update(TABLE_NAME, values, sqlWhereClause, new String[] {String.valueOf(blockId)});
	}

	public static void updateIsPaused (int idLimit, boolean isPaused, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(COL_IS_PAUSED, isPaused);
		String whereClause = COL_ID + " = ? ";
		db.update(TABLE_NAME, values, whereClause, new String[] {String.valueOf(idLimit)});
	}

	/**
	 * A null where clause updates every row in the table.
	 */
	public static void updateIsPausedAll (SQLiteDatabase db, boolean isPaused) {
		ContentValues values = new ContentValues();
		values.put(COL_IS_PAUSED, isPaused);
		db.update(TABLE_NAME, values, null, null);
	}

	/**
	 * Sets the flag on all rows except the given one. For example, id 3 with true pauses every
	 * other block and leaves block 3 as it was.
	 */
	public static void updateIsPausedAllButThisID (int idLimit, boolean isPaused, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(COL_IS_PAUSED, isPaused);
		String whereClause = COL_ID + " != ? ";
		db.update(TABLE_NAME, values, whereClause, new String[] {String.valueOf(idLimit)});
	}

	/**
	 * Runs one update per id with the same values; an empty list changes nothing.
	 */
	public static void updateIsPausedList (List<Integer> idsLimit, boolean isPaused, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(COL_IS_PAUSED, isPaused);

		String whereClause = COL_ID + " = ? ";
		for (Integer idLimit : idsLimit) {
			db.update(TABLE_NAME, values, whereClause, new String[] {String.valueOf(idLimit)});
		}
	}

	public static void updateLimitBlock (int id, String appName, int durationLimit, boolean isPhoneBlock, boolean canPause, SQLiteDatabase db) {

		ContentValues values = new ContentValues();
		values.put(APP_NAME, appName);
		values.put(COL_DURATION_LIMIT, durationLimit);
		values.put(COL_IS_PHONE_BLOCK, isPhoneBlock);
		values.put(COL_CAN_PAUSE, canPause);
		// insert if no row with this id was updated
		String whereClause = COL_ID + " = ? ";
		// update returns the number of rows changed. For example, if id 12 has no row it returns
		// 0, and the row is then inserted with id 12 set explicitly.
		int res = db.update(TABLE_NAME, values, whereClause, new String[] {String.valueOf(id)});
		if (res == 0) {
			values.put(COL_ID, id);
			db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// The feature is registered only on the insert path; an existing row that gets updated
			// keeps its current entry.
			AllowedBlockStore.upsertFeature(id, "block_feature_timelimit", db);
		}
	}

	// getters and setters
	public String getAppPackage() {
		return appPackage;
	}

	public int getDurationLimit() {
		return durationLimit;
	}

	public int getId() {
		return id;
	}

	public InstalledAppData getInstalledAppData() {
		return installedAppData;
	}

	public int getWins() {
		return wins;
	}

	public boolean isCanPause() {
		return canPause;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public boolean isWholePhone() {
		return isWholePhone;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public void setCanPause(boolean canPause) {
		this.canPause = canPause;
	}

	public void setDurationLimit(int durationLimit) {
		this.durationLimit = durationLimit;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInstalledAppData(InstalledAppData installedAppData) {
		this.installedAppData = installedAppData;
	}

	public void setPaused(boolean paused) {
		isPaused = paused;
	}

	public void setWholePhone(boolean wholePhone) {
		isWholePhone = wholePhone;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	//UPGRADE METHODS...
	public static void upgrade49 (SQLiteDatabase db) {
		String selectQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int durationColumnIndex = cursor.getColumnIndex(COL_DURATION_LIMIT);
		if (durationColumnIndex < 0) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_DURATION_LIMIT + " TEXT");
		}
		cursor.close();
	}

	public static void upgrade56 (SQLiteDatabase db) {
		String selectQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int isPhoneBlockIndex = cursor.getColumnIndex(COL_IS_PHONE_BLOCK);
		if (isPhoneBlockIndex < 0) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_IS_PHONE_BLOCK + " INTEGER");
		}
		cursor.close();
	}

	public static void upgrade57 (SQLiteDatabase db) {
		String selectQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int winsIndex = cursor.getColumnIndex(COL_WINS);
		if (winsIndex < 0) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COL_WINS + " INTEGER");
		}
		cursor.close();
	}

	/**
	 * Failures are logged to analytics and swallowed, so the rest of the database upgrade still
	 * runs.
	 */
	public static void upgrade66 (SQLiteDatabase db, Context context) {
		String sqlTimesReboot = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
				COL_IS_PAUSED + " INTEGER;";
		try {
			boolean columnExists = AppTimerDbHelper.columnExists(TABLE_NAME, COL_IS_PAUSED, db);
			if (!columnExists) {
				db.execSQL(sqlTimesReboot);
			}
		} catch (Exception e) {
			AnalyticsEvents.logStringEvent(AnalyticsEvents.upgradeDbException, "exception: ", e.getMessage(), context);
			e.printStackTrace();
		}
	}

	public static void upgrade68 (SQLiteDatabase db) {
		String sqlIsPause = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
				COL_CAN_PAUSE +" INTEGER DEFAULT 1" + ";";
		boolean columnExists = AppTimerDbHelper.columnExists(TABLE_NAME, COL_CAN_PAUSE, db);
		if (!columnExists) {
			db.execSQL(sqlIsPause);
		}

	}

	/**
	 * Deletes every row of the main table only; the trial table and AllowedBlockStore entries are
	 * left untouched.
	 */
	public static void writeDefaults (Context context) {
		AppTimerDbHelper timeDbHelper = AppTimerDbHelper.getInstance(context);
		SQLiteDatabase db = timeDbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	public static void createTable (SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
		// Column order here must match createTableTempTrial for the positional copy in
		// copyTempStuffToNormal.
		appTimerDbHelper.createTable(db, TABLE_NAME,
				COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
				APP_NAME + " TEXT ",
				COL_IS_PHONE_BLOCK + " INTEGER ",
				COL_WINS + " INTEGER ",
				COL_IS_PAUSED + " INTEGER",
				COL_CAN_PAUSE + " INTEGER DEFAULT 1",
				COL_DURATION_LIMIT + " INTEGER ");
	}

	public static void createTableTempTrial (SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
		appTimerDbHelper.createTable(db, TABLE_NAME_TEMP_TRIAL,
				COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
				APP_NAME + " TEXT ",
				COL_IS_PHONE_BLOCK + " INTEGER ",
				COL_WINS + " INTEGER ",
				COL_IS_PAUSED + " INTEGER",
				COL_CAN_PAUSE + " INTEGER DEFAULT 1",
				COL_DURATION_LIMIT + " INTEGER ");
	}

	/**
	 * Empties the trial table; the main table is unchanged.
	 */
	public static void deleteTemptData(SQLiteDatabase db) {
		db.delete(TABLE_NAME_TEMP_TRIAL, null, null);
	}
}
