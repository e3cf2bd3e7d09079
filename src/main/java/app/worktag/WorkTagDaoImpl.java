/*
 * Room-style data access for the WorkManager WorkTag table: it inserts tag and spec pairs and
 * looks up ids by tag or tags by id. Inserts run in their own transaction with INSERT OR IGNORE,
 * so a duplicate pair is dropped without error. A null parameter is bound as SQL NULL, which
 * matches no row under "=" and yields an empty list.
 */
package app.worktag;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.WorkTag;
import androidx.work.impl.model.WorkTagDao;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDaoImpl implements WorkTagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkTag> __insertionAdapterOfWorkTag;

  public WorkTagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The prepared insert binds the tag to position 1 and the work spec id to position 2,
    // substituting NULL for a missing field.
    this.__insertionAdapterOfWorkTag = new EntityInsertionAdapter<WorkTag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkTag value) {
        if (value.tag == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.tag);
        }
        if (value.workSpecId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.workSpecId);
        }
      }
    };
  }

  @Override
  public void insert(final WorkTag workTag) {
    // Rejects calls made inside a suspending transaction before opening its own. endTransaction in
    // finally rolls back unless setTransactionSuccessful was reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkTag.insert(workTag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The ids of the work specs that carry the given tag (WorkTagDao asks for it beside the tags of
   * one spec).
   */
  @Override
  public List<String> getWorkSpecIdsWithTag(final String tag) {
    final String _sql = "SELECT work_spec_id FROM worktag WHERE tag=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled statement are both released in finally, even when reading throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getTagsForWorkSpecId(final String id) {
    // DISTINCT collapses repeated tags for one spec, which the id lookup by tag above does not do.
    final String _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
