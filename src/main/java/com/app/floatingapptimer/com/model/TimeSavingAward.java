package com.app.floatingapptimer.com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.charts.DefaultFlags;

public class TimeSavingAward
{

	private static String	TABLE_NAME	= "tblTimeSavingAward";

	private static String	COLUMN_ID	= "id";

	static String			COL_DATE			= "date";
	static String			COL_IMAGE_ID		= "imageID";
	static String			COL_TEXT_ID			= "textID";
	static String			COL_COPYRIGHT_URL	= "copyrightUrl";
	static String			COL_TIME_SAVED_SEC	= "timeSavedSeconds";

	/**
	 * The read methods here never set columnID, so loaded awards keep 0 in it.
	 */
	int						columnID;
	int						imageID;

	public String getCopyrightString()
	{return copyrightString;}

	public void setCopyrightString(String copyrightString)
	{this.copyrightString = copyrightString;}

	String	copyrightString;

	int						textID;
	long					timeSavedSeconds;
	String					date;

	public TimeSavingAward(String date, int textResID, int imageID, long timeSavedSeconds, String copyrightString)
	{
		this.date = date;
		this.imageID = imageID;
		this.textID = textResID;
		this.timeSavedSeconds = timeSavedSeconds;
		this.copyrightString = copyrightString;
	}

	/**
	 * Reads every row in one pass; an empty table gives an empty list, not null.
	 */
	public static List<TimeSavingAward> getAllAwards(SQLiteDatabase db)
	{
		List<TimeSavingAward> savings = new ArrayList<>();
		// newest first, by descending ID
		String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC ";

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst())
		{
			while (cursor.isAfterLast() == false)
			{

				String date = cursor.getString(cursor.getColumnIndex(COL_DATE));
				int imageID = cursor.getInt(cursor.getColumnIndex(COL_IMAGE_ID));
				int textID = cursor.getInt(cursor.getColumnIndex(COL_TEXT_ID));
				long timeSavedSec = cursor.getInt(cursor.getColumnIndex(COL_TIME_SAVED_SEC));
				String copyrightString = cursor.getString(cursor.getColumnIndex(COL_COPYRIGHT_URL));

				// add the item to the list.
				savings.add(new TimeSavingAward(date, textID, imageID, timeSavedSec, copyrightString));

				cursor.moveToNext();
			}
		}
		cursor.close();

		return savings;

	}

	/**
	 * Returns the first row whose date text matches exactly, or null when there is none. Dates
	 * compare as strings, so the same day written in two formats counts as two dates.
	 */
	public static TimeSavingAward getAwardForDate(SQLiteDatabase db, String date)
	{
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_DATE + " = ?";

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(date)});
		if (cursor != null && cursor.getCount() > 0)
		{
			if (cursor.moveToFirst())
			{
				String dateS = cursor.getString(cursor.getColumnIndex(COL_DATE));
				int imageID = cursor.getInt(cursor.getColumnIndex(COL_IMAGE_ID));
				int textID = cursor.getInt(cursor.getColumnIndex(COL_TEXT_ID));
				long timeSavedSec = cursor.getInt(cursor.getColumnIndex(COL_TIME_SAVED_SEC));
				String copyrightString = cursor.getString(cursor.getColumnIndex(COL_COPYRIGHT_URL));
				cursor.close();
				return new TimeSavingAward(dateS, textID, imageID, timeSavedSec, copyrightString);

			}
		}

		cursor.close();
		return null;
	}

	/**
	 * Returns true when no award exists for the date, or when the old and new saved times fall in
	 * different tiers. The tiers are zero or less, up to 10, 10 to 30, 30 to 60 and over 60
	 * minutes. Seconds become minutes by truncation toward zero, so 59 s is 0 min and counts as
	 * nothing saved. Example: stored 600 s is 10 min (up to 10) and new 660 s is 11 min (10 to
	 * 30), so true. Stored 700 s and new 1700 s give 11 and 28 min, both 10 to 30, so false.
	 */
	public static boolean hasAwardTierChanged(Context context, long newTimeSavedSec, String date)
	{
		final TimeSavingAward award = getAwardForDate(
				AppTimerDbHelper.getInstance(context).getReadableDatabase(),
				date);

		if (award == null)
		{
			return true;
		} else {
			long savedTimeSeconds = award.getTimeSavedSeconds();
			long savedTimeMin = TimeUnit.SECONDS.toMinutes(savedTimeSeconds);
			long newTimeMin = TimeUnit.SECONDS.toMinutes(newTimeSavedSec);

			// This first check covers a move between zero-or-less and positive. The four blocks
			// after it cover moves between the positive tiers, whose ranges don't overlap.
			boolean hasTimeBecameSavedOrWasted =  (isTimeZeroOrLess(savedTimeMin) && !isTimeZeroOrLess(newTimeMin)) ||
					(!isTimeZeroOrLess(savedTimeMin) && isTimeZeroOrLess(newTimeMin));

			hasTimeBecameSavedOrWasted = hasTimeBecameSavedOrWasted ||
					(isTimeUpTo10Min(savedTimeMin) &&
						(isTime10To30Minutes(newTimeMin) ||
						isTime30To60Minutes(newTimeMin) ||
						isTimeOver60Minutes(newTimeMin))
					);

			hasTimeBecameSavedOrWasted = hasTimeBecameSavedOrWasted ||
					(isTime10To30Minutes(savedTimeMin) &&
							(isTimeUpTo10Min(newTimeMin) ||
							isTime30To60Minutes(newTimeMin) ||
							isTimeOver60Minutes(newTimeMin))
					);

			hasTimeBecameSavedOrWasted = hasTimeBecameSavedOrWasted ||
					(isTime30To60Minutes(savedTimeMin) &&
							(isTimeUpTo10Min(newTimeMin) ||
							isTime10To30Minutes(newTimeMin) ||
							isTimeOver60Minutes(newTimeMin))
					);

			hasTimeBecameSavedOrWasted = hasTimeBecameSavedOrWasted ||
					(isTimeOver60Minutes(savedTimeMin) &&
							(isTimeUpTo10Min(newTimeMin) ||
							isTime10To30Minutes(newTimeMin) ||
							isTime30To60Minutes(newTimeMin))
					);

			return hasTimeBecameSavedOrWasted;

		}


	}

	public static boolean isTimeZeroOrLess(long timeSavedMin)
	{
		return timeSavedMin <= 0 ;
	}


	/**
	 * Each tier includes its upper bound and excludes its lower one, so 10 is up to 10 and 30 is
	 * 10 to 30. Every minute count lands in exactly one of the five predicates.
	 */
	public static boolean isTimeUpTo10Min(long timeSavedMin)
	{
		return 0 < timeSavedMin && timeSavedMin <= 10 ;
	}

	public static boolean isTime10To30Minutes(long timeSavedMin)
	{
		return 10 < timeSavedMin && timeSavedMin <= 30 ;
	}

	public static boolean isTime30To60Minutes(long timeSavedMin)
	{
		return 30 < timeSavedMin && timeSavedMin <= 60 ;
	}

	public static boolean isTimeOver60Minutes(long timeSavedMin)
	{
		return 60 < timeSavedMin ;
	}

	/**
	 * Upserts by exact date string: rows with that date are overwritten, otherwise a row is
	 * inserted, and a null award is ignored. The only key in the createTable schema is the
	 * unsupplied autoincrement id, so the replace policy adds a row rather than replacing one.
	 */
	public static void updateAward(SQLiteDatabase db, TimeSavingAward award)
	{

		if (award != null)
		{
			ContentValues timeSavingValues = new ContentValues();
			timeSavingValues.put(COL_DATE, award.getDate());
			timeSavingValues.put(COL_IMAGE_ID, award.getImageID());
			timeSavingValues.put(COL_TEXT_ID, award.getTextID());
			timeSavingValues.put(COL_TIME_SAVED_SEC, award.getTimeSavedSeconds());
			timeSavingValues.put(COL_COPYRIGHT_URL, award.getCopyrightString());

			int result = db.update(TABLE_NAME, timeSavingValues,
					COL_DATE + " = ?", new String[]{award.getDate()});

			if (result == 0)
			{
				db.insertWithOnConflict(TABLE_NAME, null, timeSavingValues,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
	}


	public static void upgradeToVersion17(SQLiteDatabase db)
	{

		if (DefaultFlags.DEFAULT_FLAG)
		{
			String alterTblAddColCopyrightUrl = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
					+ COL_COPYRIGHT_URL + " TEXT";

			db.execSQL(alterTblAddColCopyrightUrl);

		}

	}

	/**
	 * Finds the column through the SELECT cursor's column list, which works even on an empty
	 * table. It adds the column only if missing, so it does nothing when upgradeToVersion17
	 * already added it.
	 */
	public static void upgradeToVersion18 (SQLiteDatabase db){

		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
		if (c.getColumnIndex(TimeSavingAward.COL_COPYRIGHT_URL) < 0)
		{
			String alterTblFiltersColName = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
					+ COL_COPYRIGHT_URL + " TEXT";

			db.execSQL(alterTblFiltersColName);
		}
		c.close();

	}

	public int getColumnID()
	{
		return columnID;
	}

	public void setColumnID(int columnID)
	{
		this.columnID = columnID;
	}

	public int getImageID()
	{
		return imageID;
	}

	public void setImageID(int imageID)
	{
		this.imageID = imageID;
	}

	public int getTextID()
	{
		return textID;
	}

	public void setTextID(int textID)
	{
		this.textID = textID;
	}

	public long getTimeSavedSeconds()
	{
		return timeSavedSeconds;
	}

	public void setTimeSavedSeconds(long timeSavedSeconds)
	{
		this.timeSavedSeconds = timeSavedSeconds;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}


	public static void createTable(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper)
	{
		appTimerDbHelper.createTable(db,TABLE_NAME,
				COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
				COL_DATE + " TEXT",
				COL_IMAGE_ID + " INTEGER",
				COL_TEXT_ID + " INTEGER",
				COL_COPYRIGHT_URL + " TEXT",
				COL_TIME_SAVED_SEC + " INTEGER");
	}

}
