/*
 * Stores OptRecordInfo rows in the opt_record table of a Room database and reads them back as
 * Kotlin Flows. updateData upserts a batch in one transaction with INSERT OR REPLACE, and delete
 * removes a batch by id in one transaction. Two queryDataList overloads return Flows that re-query
 * whenever opt_record changes: one filters by type and sorts newest first by time, the other
 * returns every row with no ORDER BY. The record column holds an object turned into a string by a
 * shared OptRecordTypeConverter, using anyToString on write and stringToAny on read.
 */
package com.huawei.vassistant.fusion.repository.data.optrecord;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("all")
public final class OptRecordDao_Impl implements OptRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OptRecordInfo> __insertionAdapterOfOptRecordInfo;

  /**
   * Delete adapter whose statement matches rows by id alone; no other field of the entity affects
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<OptRecordInfo> __deletionAdapterOfOptRecordInfo;

  /**
   * Shared by the insert binding and both queries, so record values are written and read in the
   * same string format.
   */
  private final OptRecordTypeConverter __optRecordTypeConverter = new OptRecordTypeConverter();

  public OptRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOptRecordInfo = new EntityInsertionAdapter<OptRecordInfo>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders filled by position in bind; the order must stay in step with this
        // column list.
        return "INSERT OR REPLACE INTO `opt_record` (`id`,`type`,`time`,`data1`,`data2`,`record`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OptRecordInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        // time is a primitive long, so it is always bound and has no NULL case.
        stmt.bindLong(3, value.getTime());
        if (value.getData1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData1());
        }
        if (value.getData2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getData2());
        }
        // The record object is turned into a string by the converter. If the converter returns
        // null, column 6 is stored as NULL.
        final String _tmp = __optRecordTypeConverter.anyToString(value.getRecord());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
      }
    };
    this.__deletionAdapterOfOptRecordInfo = new EntityDeletionOrUpdateAdapter<OptRecordInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `opt_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OptRecordInfo value) {
        // An entity with a null id binds NULL. In SQL, `id` = NULL is never true, so such an
        // entity deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void updateData(final List<? extends OptRecordInfo> list) {
    // Blocking call that must not run inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction. If any insert throws, the success mark is skipped
      // and the whole batch rolls back in finally.
      __insertionAdapterOfOptRecordInfo.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<OptRecordInfo> optRecord) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete statement once per entity inside this transaction. An empty
      // list touches no rows but still commits.
      __deletionAdapterOfOptRecordInfo.handleMultiple(optRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<OptRecordInfo>> queryDataList(final String type) {
    // Newest first by time. Rows with equal time have no defined order among themselves.
    final String _sql = "SELECT * FROM opt_record WHERE type=? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // type is bound once, when the Flow is created. A null type binds NULL, and type=NULL matches
    // no rows, so that Flow emits only empty lists.
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    // Re-runs call() whenever opt_record changes. The same bound statement is reused each time, so
    // the filter cannot change for this Flow.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"opt_record"}, new Callable<List<OptRecordInfo>>() {
      @Override
      public List<OptRecordInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
          final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
          final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "record");
          // Presized to the row count; no matching rows gives an empty list.
          final List<OptRecordInfo> _result = new ArrayList<OptRecordInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final long _tmpTime;
            // time is read with getLong and no isNull check, matching the non-null long field on
            // the entity.
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final String _tmpData1;
            if (_cursor.isNull(_cursorIndexOfData1)) {
              _tmpData1 = null;
            } else {
              _tmpData1 = _cursor.getString(_cursorIndexOfData1);
            }
            final String _tmpData2;
            if (_cursor.isNull(_cursorIndexOfData2)) {
              _tmpData2 = null;
            } else {
              _tmpData2 = _cursor.getString(_cursorIndexOfData2);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfRecord)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfRecord);
            }
            // A NULL record column reaches stringToAny as null; the converter decides the
            // resulting object.
            final Object _tmpRecord = __optRecordTypeConverter.stringToAny(_tmp);
            // Every field goes through the constructor, in the same order as the table's columns.
            _result.add(new OptRecordInfo(_tmpId,_tmpType,_tmpTime,_tmpData1,_tmpData2,_tmpRecord));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases the pooled statement, and with it the bound type, once the Callable is
        // finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<OptRecordInfo>> queryDataList() {
    // There is no filter and no ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM opt_record";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"opt_record"}, new Callable<List<OptRecordInfo>>() {
      @Override
      public List<OptRecordInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
          final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
          final int _cursorIndexOfRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "record");
          final List<OptRecordInfo> _result = new ArrayList<OptRecordInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final String _tmpData1;
            if (_cursor.isNull(_cursorIndexOfData1)) {
              _tmpData1 = null;
            } else {
              _tmpData1 = _cursor.getString(_cursorIndexOfData1);
            }
            final String _tmpData2;
            if (_cursor.isNull(_cursorIndexOfData2)) {
              _tmpData2 = null;
            } else {
              _tmpData2 = _cursor.getString(_cursorIndexOfData2);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfRecord)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfRecord);
            }
            final Object _tmpRecord = __optRecordTypeConverter.stringToAny(_tmp);
            _result.add(new OptRecordInfo(_tmpId,_tmpType,_tmpTime,_tmpData1,_tmpData2,_tmpRecord));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public String getTableName() {
    // Takes the table name from the interface's default implementation.
    return OptRecordDao.DefaultImpls.getTableName(this);
  }

  @Override
  public Object clearWithoutNotify(final Continuation<? super Boolean> $completion) {
    // Clearing is done by the interface's default implementation with the given continuation.
    return OptRecordDao.DefaultImpls.clearWithoutNotify(this, $completion);
  }

  @Override
  public Object clearWithoutNotify(final String objectId, final Object[] objectIds,
      final Continuation<? super Boolean> $completion) {
    // The overload with ids also hands off to the default implementation unchanged.
    return OptRecordDao.DefaultImpls.clearWithoutNotify(this, objectId, objectIds, $completion);
  }
}
