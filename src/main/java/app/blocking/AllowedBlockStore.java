/*
 * Keeps one row of tblAllowedBlock, a block id plus a feature string, as the block currently in
 * force, and loads the block object that row points to. The constructor reads the table. When the
 * table is empty it rebuilds the row from the last time-limit block, the first schedule profile or
 * the last interval block, and when that finds nothing it uses an in-memory record with feature
 * "none". The static helpers write, overwrite, restore and delete rows without needing an
 * instance, so a constructed store reflects the table only as it was at construction.
 */
package app.blocking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppTimerDbHelper;

import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;

// Stores the single active allowed-block (interval / time-limit / schedule) and the record row.
public class AllowedBlockStore {
    Context context;
    SQLiteDatabase database;
    AllowedBlockRecord record;

    /**
     * At most one of these is set, by loadActiveBlock from the record's feature. All three stay
     * null for "none", for an unrecognised feature, or when the lookup finds no block.
     */
    AppSessionBlock sessionBlock = null;
    AppLimitBlock limitBlock = null;
    AppBlockingProfile scheduleBlock = null;

    private static String tableName = "tblAllowedBlock";
    private static String idColumn = "id";
    private static String blockIdColumn = "allowedBlockId";
    private static String featureColumn = "allowedBlockFeature";

    public AllowedBlockStore(Context context, SQLiteDatabase db) {
        this.context = context;
        this.database = db;

        loadActiveBlock();
    }

    private void loadActiveBlock() {
        record = queryActiveRecord(database);
        if (record == null) {
            // restore from the block tables when the allowed block row is missing
            restoreLatestBlock(AppTimerDbHelper.getInstance(context).getWritableDatabase());
            record = queryActiveRecord(database);

            if (record == null) {
                // This record is never written to the table, so the next store constructed tries
                // the restore again.
                record = new AllowedBlockRecord();
                record.setFeature("none");
                record.setBlockId(0);
                record.setId(0);
            }
        }

        if (record != null) {
            // These strings are the ones restoreLatestBlock writes. For example, feature
            // "block_feature_timelimit" with block id 7 loads AppLimitBlock 7 through database,
            // while the schedule branch looks its profile up by id with only the context.
            if (record.getFeature().equals("block_feature_interval")) {
                sessionBlock = AppSessionBlock.getBlockForID(context, database, record.getBlockId());
            } else if (record.getFeature().equals("block_feature_timelimit")) {
                limitBlock = AppLimitBlock.getBlockForID(context, database, record.getBlockId());
            } else if (record.getFeature().equals("block_feature_schedule")) {
                scheduleBlock = AppBlockingProfile.getById(context, record.getBlockId());
            }
        }
    }

    /**
     * Plain holder for one table row; feature decides which block table blockId refers to.
     */
    public static class AllowedBlockRecord {
        int id;
        int blockId;
        String feature;

        public String getFeature() {
            return feature;
        }

        public int getBlockId() {
            return blockId;
        }

        public void setFeature(String currentFeature) {
            this.feature = currentFeature;
        }

        public void setBlockId(int blockId) {
            this.blockId = blockId;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public static void createTable(SQLiteDatabase db, AppTimerDbHelper dbHelper) {
        String sql = idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
        String sql2 = blockIdColumn + " INTEGER ";
        String sql3 = featureColumn + " TEXT";

        dbHelper.createTable(db, tableName, sql, sql2, sql3);
    }

    public static void upsertFeature(int blockId, String feature, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(blockIdColumn, blockId);
        cv.put(featureColumn, feature);

        // Insert only when no matching row exists
        String where = blockIdColumn + " = ? AND " + featureColumn + " = ?";
        // The update writes the same two values onto rows that already hold them, so it changes no
        // data and only its matched-row count matters. With (5, "block_feature_timelimit") already
        // stored it returns 1 and nothing is inserted. An insert gets a fresh autoincrement id, so
        // existing rows are kept and the table can grow past one row.
        int rows = db.update(tableName, cv, where, new String[]{String.valueOf(blockId), feature});

        if (rows == 0)
            db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Restores the allowed block from the latest time-limit, schedule or interval block
    public static void restoreLatestBlock(SQLiteDatabase db) {
        // Checks in a fixed priority, time limit then schedule then interval, and writes only the
        // first kind found; when none exists the table is left unchanged.
        AppLimitBlock block = AppLimitBlock.getLastBlock(db);
        if (block != null)
            upsertFeature(block.getId(), "block_feature_timelimit", db);
        else {
            AppBlockingProfile profile = AppBlockingProfile.getFirst(db);
            if (profile != null)
                upsertFeature(profile.getProfileId(), "block_feature_schedule", db);
            else {
                AppSessionBlock sessionBlock = AppSessionBlock.getLastBlock(db);
                if (sessionBlock != null)
                    upsertFeature(sessionBlock.getId(), "block_feature_interval", db);
            }
        }
    }

    /**
     * Overwrites only the row with the smallest rowid. On an empty table the subquery yields NULL,
     * no row matches, and nothing is written.
     */
    public static void updateFirstFeature(int blockId, String blockFeature, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(blockIdColumn, blockId);
        cv.put(featureColumn, blockFeature);
        String where = "rowid=(SELECT MIN(rowid) FROM " + tableName + ")";
        db.update(tableName, cv, where, null);
    }

    public AllowedBlockRecord queryActiveRecord(SQLiteDatabase db) {
        String selectQuery = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(selectQuery, null);
        AllowedBlockRecord currentBlock = null;

        // Only the first row the cursor returns is read; an empty table gives null, which
        // loadActiveBlock treats as a missing row.
        if (cursor.moveToFirst() && (cursor.getCount() > 0)) {
            currentBlock = new AllowedBlockRecord();
            int tableId = cursor.getInt(cursor.getColumnIndex(idColumn));
            int blockId = cursor.getInt(cursor.getColumnIndex(blockIdColumn));
            String feature = cursor.getString(cursor.getColumnIndex(featureColumn));

            currentBlock.setFeature(feature);
            currentBlock.setBlockId(blockId);
            currentBlock.setId(tableId);
        }
        cursor.close();
        return currentBlock;
    }

    /**
     * Removes every row whose block id and feature both match; a pair with no match changes
     * nothing.
     */
    public static void deleteFeature(int blockId, String blockFeature, SQLiteDatabase db) {
        db.delete(tableName, blockIdColumn + " =? AND " + featureColumn + " =? ",
                new String[]{String.valueOf(blockId), blockFeature});
    }

    public AppLimitBlock getLimitBlock() {
        return limitBlock;
    }

    public AppSessionBlock getSessionBlock() {
        return sessionBlock;
    }

    public AllowedBlockRecord getRecord() {
        return record;
    }

    public AppBlockingProfile getScheduleBlock() {
        return scheduleBlock;
    }
}
