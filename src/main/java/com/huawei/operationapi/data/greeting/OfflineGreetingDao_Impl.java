package com.huawei.operationapi.data.greeting;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the offline_greeting table, in the shape Room generates for OfflineGreetingDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineGreetingDao_Impl implements OfflineGreetingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OfflineGreeting> __insertionAdapterOfOfflineGreeting;

  public OfflineGreetingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineGreeting = new EntityInsertionAdapter<OfflineGreeting>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `offline_greeting` (`id`,`word`,`startHour`,`endHour`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineGreeting value) {
        stmt.bindLong(1, value.getGreetingId());
        stmt.bindString(2, value.getWord());
        stmt.bindLong(3, value.getStartHour());
        stmt.bindLong(4, value.getEndHour());
      }
    };
  }

  @Override
  public void insertOfflineGreetings(final List<OfflineGreeting> offlineGreetings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineGreeting.insert(offlineGreetings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<OfflineGreeting> getOfflineGreetings(final int hour) {
    final String _sql = "SELECT * FROM offline_greeting WHERE startHour <= ? AND endHour > ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, hour);
    _statement.bindLong(2, hour);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"offline_greeting"}, new Callable<OfflineGreeting>() {
      @Override
      public OfflineGreeting call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
          final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "startHour");
          final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "endHour");
          final OfflineGreeting _result;
          if (_cursor.moveToFirst()) {
            _result = new OfflineGreeting(_cursor.getLong(_cursorIndexOfGreetingId), _cursor.getString(_cursorIndexOfWord),
                _cursor.getInt(_cursorIndexOfStartHour), _cursor.getInt(_cursorIndexOfEndHour));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
