/*
 * Stores which app packages belong to which blocking profile, as rows of profile id and package in
 * a lookup table. A temp table with the same columns collects rows that copyTempToLookup later
 * appends to the lookup table. insertApps writes rows to either table. Rows are read back by
 * package, giving profile ids, or by profile, giving app data built from each package, and are
 * deleted per profile from the lookup table only. createLookupTable and createTempTable must have
 * run on the database before the other methods use it, and clearTempTable is the only step here
 * that empties the temp table.
 */
package com.app.floatingapptimer.com.apps_blocking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;

import com.app.floatingapptimer.com.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

/*
Lookup tables linking blocking profiles to app packages.
 */
public class AppsBlockingExtraTables {

   /**
    * These names are shared by the create, insert, query and delete methods, so a change here
    * renames the table or column for all of them.
    */
   private static String lookupTable = "tblAppBlockingLookup";
   private static String tempTable = "tblAppBlockingLookupTemp";
   private static String idColumn = "id";
   private static String profileIdColumn = "appBlockingProfileID";
   private static String packageColumn = "appPackage";

   /**
    * This appends rather than replaces: existing lookup rows stay, and copying twice without
    * clearing the temp table adds the same pairs a second time.
    */
   public static void copyTempToLookup(Context context) {
      // Copies the profile id and package of every temp row; the lookup table assigns its own ids,
      // so temp ids never clash with ids already in the lookup table.
      String query = "INSERT INTO " + lookupTable + " (" + profileIdColumn + ", " + packageColumn + ") SELECT "
              + profileIdColumn + ", " + packageColumn + " FROM " + tempTable;
      SQLiteDatabase db1 = AppTimerDbHelper.getInstance(context).getReadableDatabase();
      db1.execSQL(query);
   }

   /*
   Query profiles id that are responsible for blocking the specified app package.
    */

   public static List<Integer> getProfileIdsForPackage(Context context, String packageName) {
      SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
      List<Integer> profileIds = new ArrayList<>();
      // The package is passed as a bound argument, so it is matched literally; a package with no
      // rows gives an empty list.
      Cursor c = db.rawQuery("SELECT * FROM " + lookupTable + " WHERE " + packageColumn + " = ? ", new String[] { packageName });
      if(c.moveToFirst()) {
         if(c.getCount() > 0) {
            while (!c.isAfterLast()) {
               // One id is added per matching row, so a profile stored twice for the same package
               // appears twice in the result.
               profileIds.add(c.getInt(c.getColumnIndex(profileIdColumn)));
               c.moveToNext();
            }
         }
      }
      c.close();
      return profileIds;
   }


   /**
    * Each lookup row for the profile becomes one InstalledApp built by InstalledAppsHelper from
    * the stored package, in the order the rows come back; a profile with no rows gives an empty
    * list.
    */
   static List<InstalledApp> getAppsForProfile(Context context, int profileId) {
      SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
      List<InstalledApp> installedApps = new ArrayList<>();

      Cursor c = db.rawQuery("SELECT * FROM " + lookupTable + " WHERE " + profileIdColumn + " = '" + profileId + "' ", null);
      if(c.moveToFirst()) {
         if(c.getCount() > 0) {
            while (!c.isAfterLast()) {
               int id = c.getInt(c.getColumnIndex(idColumn));
               String packageName = c.getString(c.getColumnIndex(packageColumn));
               InstalledApp app = InstalledAppsHelper.createAppData(packageName, context);
               installedApps.add(app);
               c.moveToNext();
            }
         }
      }
      c.close();
      return installedApps;
   }


   /**
    * Only lookup rows are removed; temp rows with the same profile id stay.
    */
   static void deleteProfileEntries(int profileId, Context context) {
      SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();
      db.delete(lookupTable, profileIdColumn+ " =? ", new String[] { String.valueOf(profileId) });
   }

   /**
    * One row is inserted per list entry with no duplicate check, so repeated packages or repeated
    * calls add more rows, and an empty list writes nothing.
    */
   public static void insertApps(int profileId, List<InstalledApp> appTimeDataList, Context context, boolean insertIntoTemp) {
      SQLiteDatabase mDb =  AppTimerDbHelper.getInstance(context).getWritableDatabase();

      for(InstalledApp appTimeData : appTimeDataList) {
         ContentValues values = new ContentValues();
         values.put(profileIdColumn, profileId);
         values.put(packageColumn, appTimeData.getAppPackage());

         mDb.insert(insertIntoTemp ? tempTable : lookupTable, null, values);
      }
   }

   /**
    * Both tables get the same columns, which the INSERT ... SELECT in copyTempToLookup relies on
    * for profile id and package.
    */
   public static void createLookupTable(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
      appTimerDbHelper.createTable(db, lookupTable,
              idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
              profileIdColumn + " INTEGER ",
              packageColumn + " TEXT");
   }

   public static void createTempTable(SQLiteDatabase db, AppTimerDbHelper appTimerDbHelper) {
      appTimerDbHelper.createTable(db, tempTable,
              idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
              profileIdColumn + " INTEGER ",
              packageColumn + " TEXT");
   }

   /**
    * There is no where clause, so every temp row is deleted, and the lookup table is left as it
    * is.
    */
   public static void clearTempTable(SQLiteDatabase db) {
      db.delete(tempTable, null, null);
   }
}
