/*
 * Stores H5Info banner rows in the h5_banner table through Room. insertH5List writes a whole list
 * in one blocking transaction with INSERT OR REPLACE. deleteH5List suspends and removes rows that
 * match each item's id. getH5List returns a Flow of every row and emits again after each change to
 * the table. The table name and clearWithoutNotify are delegated to the interface's default
 * implementations.
 */
package com.huawei.vassistant.fusion.repository.data.h5;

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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings(value = {"unchecked", "deprecation"})
public final class H5Dao_Impl implements H5Dao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<H5Info> __insertionAdapterOfH5Info;

  // Handles deletes only: it binds just the id, so the other fields of an H5Info have no effect on
  // which row is removed.
  public final EntityDeletionOrUpdateAdapter<H5Info> __deletionAdapterOfH5Info;

  public H5Dao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfH5Info = new EntityInsertionAdapter<H5Info>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL; for example a new banner with id 0 is sent with
        // NULL id, while id 12 replaces the row with that id.
        return "INSERT OR REPLACE INTO `h5_banner` (`id`,`bannerId`,`contentId`,`imageUrl`,`webUrl`,`pageId`,`columnId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, H5Info value) {
        // getH5Id is a primitive long and needs no null check; the String fields that follow bind
        // NULL when absent.
        stmt.bindLong(1, value.getH5Id());
        if (value.getBannerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBannerId());
        }
        if (value.getContentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        if (value.getWebUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWebUrl());
        }
        if (value.getPageId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPageId());
        }
        if (value.getColumnId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getColumnId());
        }
      }
    };
    this.__deletionAdapterOfH5Info = new EntityDeletionOrUpdateAdapter<H5Info>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `h5_banner` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, H5Info value) {
        stmt.bindLong(1, value.getH5Id());
      }
    };
  }

  @Override
  public String getTableName() {
    return H5Dao.DefaultImpls.getTableName(H5Dao_Impl.this);
  }

  @Override
  public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
    return H5Dao.DefaultImpls.clearWithoutNotify(H5Dao_Impl.this, continuation);
  }

  @Override
  public void insertH5List(List<H5Info> h5List) {
    // Must not be called inside a coroutine-based Room transaction, because this insert blocks the
    // calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction: if any element fails, every insert of this call is
      // rolled back. An empty list commits with no change.
      __insertionAdapterOfH5Info.insert(h5List);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteH5List(final List<H5Info> h5List, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the DELETE once for each item. The count of deleted rows is not returned, and an
          // item whose id matches no row is passed over.
          __deletionAdapterOfH5Info.handleMultiple(h5List);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<H5Info>> getH5List() {
    // There is no ORDER BY, so the order of the list is not defined by this query.
    final String _sql = "SELECT * FROM h5_banner";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"h5_banner"}, new Callable<List<H5Info>>() {
      // The statement is reused each time the Flow re-queries, so it is released only when the
      // callable is finalised.
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<H5Info> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfH5Id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<H5Info> _result = new ArrayList<H5Info>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row once, including
          // the first.
          while(_cursor.moveToNext()) {
            final H5Info _item;
            final long _tmpH5Id;
            _tmpH5Id = _cursor.getLong(_cursorIndexOfH5Id);
            final String _tmpBannerId;
            if (_cursor.isNull(_cursorIndexOfBannerId)) {
              _tmpBannerId = null;
            } else {
              _tmpBannerId = _cursor.getString(_cursorIndexOfBannerId);
            }
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpWebUrl;
            if (_cursor.isNull(_cursorIndexOfWebUrl)) {
              _tmpWebUrl = null;
            } else {
              _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
            }
            final String _tmpPageId;
            if (_cursor.isNull(_cursorIndexOfPageId)) {
              _tmpPageId = null;
            } else {
              _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
            }
            final String _tmpColumnId;
            if (_cursor.isNull(_cursorIndexOfColumnId)) {
              _tmpColumnId = null;
            } else {
              _tmpColumnId = _cursor.getString(_cursorIndexOfColumnId);
            }
            _item = new H5Info(_tmpH5Id,_tmpBannerId,_tmpContentId,_tmpImageUrl,_tmpWebUrl,_tmpPageId,_tmpColumnId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // The entity uses no type converters, so Room gets an empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
